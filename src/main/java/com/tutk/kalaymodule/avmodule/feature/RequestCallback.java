/*
 * Receives channel, error code, command id and raw reply bytes.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface RequestCallback {
    void getResponse (int fCH, int fErr, int fResp, byte[] fData);
}
