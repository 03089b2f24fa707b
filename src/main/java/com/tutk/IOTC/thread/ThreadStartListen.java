/*
 * Background thread that keeps trying to start audio listening on an AV channel until it succeeds
 * or is stopped. While running, it checks once a second whether the channel is connected; once it
 * is, it calls startListen with the session channel, playback flag and audio callback, and on
 * success exits after a one-second pause. startThread must be used instead of start so the running
 * flag is set first, and stopThread ends the loop.
 */
package com.tutk.IOTC.thread;

import android.util.Log;

import com.tutk.IOTC.AVChannel;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.aidl.OnAudioListener;

public class ThreadStartListen extends Thread {
    private static final String TAG = "TUTK_ThreadStartListen";
    private AVChannel mAVChannel;
    private OnAudioListener mCallback;
    private boolean mIsPlayback;
    private VALIAPIs mVALIAPIs;
    private boolean isRunning = false;

    public ThreadStartListen(VALIAPIs valiApis, OnAudioListener audioListener, AVChannel avChannel, boolean isPlayback) {
        this.mAVChannel = avChannel;
        this.mVALIAPIs = valiApis;
        this.mCallback = audioListener;
        this.mIsPlayback = isPlayback;
    }

    public void startThread() {
        this.isRunning = true;
        super.start();
    }

    public void stopThread() {
        this.isRunning = false;
        try {
            join(500);
            // The interrupt wakes a sleep that outlasts the 500 ms join; the cleared flag then
            // ends the loop.
            interrupt();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        while (this.isRunning) {
            if (this.mVALIAPIs.getConnection().isConnected(this.mAVChannel.getChannel())) {
                boolean startListen = this.mVALIAPIs.getAudio().startListen(this.mAVChannel.getSessionChannel(), this.mIsPlayback, this.mCallback);
                Log.w(TAG, "run: startListen getSessionChannel = " + this.mAVChannel.getSessionChannel() + " startListen = " + startListen);
                // A failed startListen loops again at once, with no pause, while the channel stays
                // connected.
                if (startListen) {
                    try {
                        Thread.sleep(1000);
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
