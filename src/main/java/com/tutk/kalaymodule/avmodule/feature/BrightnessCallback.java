/*
 * Receives a queried brightness as channel, error code and level.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface BrightnessCallback {
    void getBrightness(int fCH, int fErr, int fMode);
}
