/*
 * Callback contract for consumers of a camera's media stream: raw audio and video frames keyed by
 * device id and channel, decoded bitmaps, frames offered for MediaCodec decoding with an int
 * status, and periodic stream statistics.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.VALI.util.AudioFormat;
import com.tutk.VALI.util.VideoInfo;

public interface ReceiveFrameListener {
    public static final int ER_NOT_READY = 2;
    public static final int ER_NOT_SUPPORT = 1;
    public static final int ER_SUCCESS = 0;

    void OnAudioListener(String id, int channel, byte[] data, int size, AudioFormat audioFormat);

    void OnVideoListener(String id, int channel, byte[] data, int size, VideoInfo videoInfo);

    void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap);

    int receiveFrameDataForMediaCodec(Camera camera, int avChannel, AVFrame frame);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount, long frameTime);
}
