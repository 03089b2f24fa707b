/*
 * Receives a channel's quality and error code from VideoQuality queries.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface VideoQualityCallback {

    void getQuality(int fCH, int fErr, int fQuality);
}
