/*
 * Receives a queried contrast as channel, error code and level.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface ContrastCallback {
    void getContrast(int fCH, int fErr, int fMode);
}
