/*
 * Declares two per-channel callbacks, one for hardware codec unavailability and one reporting
 * width and height.
 */
package com.tutk.IOTC;

public interface MonitorStatusListener {

    void getHWUnavailable(Camera camera, int avChannel);

    void getFrameSizeFromHWCodec(Camera camera, int avChannel, int width,
            int height);

}
