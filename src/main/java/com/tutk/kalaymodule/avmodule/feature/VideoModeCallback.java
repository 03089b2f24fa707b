/*
 * Receives a channel's video mode and error code from VideoMode queries.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface VideoModeCallback {
    void getVideoMode(int fCH, int fErr, int fMode);
}
