/*
 * Holds width, height, frame rate, bitrate, an online value and a timestamp for a video stream as
 * public mutable fields, all set by the constructor.
 */
package com.tutk.kalaymodule.avmodule.object;

/**
 * 비디오의 정보값을 가진 오브젝트.
 */
public class VideoInfo {
    public int  mWidth     ;
    public int  mHeight    ;
    public int  mFPS       ;
    public int  mKBPS      ;
    public int  mOnline    ;
    public long mTimeStamp ;

    public VideoInfo(int width, int height, int fps, int kbps, int online, long timeStamp) {
        mWidth     = width     ;
        mHeight    = height    ;
        mFPS       = fps       ;
        mKBPS      = kbps      ;
        mOnline    = online    ;
        mTimeStamp = timeStamp ;
    }
}
