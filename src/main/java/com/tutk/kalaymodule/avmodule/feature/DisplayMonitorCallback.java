/*
 * Receives monitor events for a delegate's channel: readiness, new video info with a force flag,
 * frames as a Bitmap or as a raw buffer with a frame index, and snapshot and recording status
 * codes.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.VALI.util.VideoInfo;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;

public interface DisplayMonitorCallback {
    void monitorHasReady(AVDelegate fAVDelegate, int fCH);
    /**
     * The fully qualified name avoids a clash with the imported com.tutk.VALI.util.VideoInfo used
     * by the raw-frame method.
     */
    void getVideoInfo(AVDelegate fAVDelegate, int fCH, final com.tutk.kalaymodule.avmodule.object.VideoInfo fNewInfo, boolean isForce);
    void getFrameData(AVDelegate fAVDelegate, final int fCH, final Bitmap fDisplay);
    void getFrameData(AVDelegate fAVDelegate, int fCH, byte[] imgBuffer, int frameIndex, final VideoInfo fVideoInfo);
    void getSnapshotStatus(AVDelegate fAVDelegate, final int fCH, final int fErr);
    void getRecordingStatus(AVDelegate fAVDelegate, final int fCH, final int fErr);
}
