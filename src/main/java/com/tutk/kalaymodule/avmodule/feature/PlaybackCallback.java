/*
 * Callbacks a playback consumer receives: stream info, status, decoded Bitmap frames, raw frame
 * bytes with pts, and readiness signals.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.VALI.util.VideoInfo;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;

public interface PlaybackCallback {
    /**
     * Spells out the avmodule VideoInfo in full because the imported VideoInfo, from
     * com.tutk.VALI.util, is the one the raw-frame getFrameData takes.
     */
    abstract public void getVideoInfo(AVDelegate fDelegate, int fCH, com.tutk.kalaymodule.avmodule.object.VideoInfo fInfo, boolean fSupportEZPlay);

    abstract public void getStatus(AVDelegate fDelegate, int fCH, int fStatus);

    abstract public void getFrameData(AVDelegate fDelegate, int fCH, Bitmap fData);

    abstract public void getFrameData(IPCamera fCamera, int fCH, byte[] fData, int pts, VideoInfo fInfo);

    abstract public void readyRecording();

    abstract public void monitorHasReady(AVDelegate delegate, int channel);

}
