/*
 * Starts and stops audio output to the device per channel. start checks the channel with the
 * delegate, checks the connection, and refuses when service-type bit 1 is set; otherwise it calls
 * startSpeaking and reports 0 immediately, without waiting for any device reply. start_hestia does
 * the same without the delegate channel check, and stop calls stopSpeaking with no checks. Results
 * reach the ErrorsCallback on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class Speak extends Feature {

    private final static String TAG = "Speak";
    /**
     * Bit 1, value 2, of the channel's service type; for example, service type 3 masks to 2, so
     * audio out is treated as unsupported.
     */
    private final int SUPPORT_AUDIO_OUT = 1 << 1;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public Speak (AVDelegate fAVDelegate, Camera fCamera) {
        super(TAG);
        WeakReference<Camera> weakReferenceCamera = new WeakReference<Camera>(fCamera);
        mCamera = weakReferenceCamera.get();
        WeakReference<AVDelegate> weakReferenceAVDelegate = new WeakReference<AVDelegate>(fAVDelegate);
        mAVDelegate = weakReferenceAVDelegate.get();
    }

    // A set bit in the service type marks the feature as unsupported
    public boolean getSupported (int fCH) {
        long mask = this.SUPPORT_AUDIO_OUT;
        mask &= mCamera.getChannelServiceType(fCH);
        return mask == this.SUPPORT_AUDIO_OUT ? false : true;
    }

    /**
     * Errors come in order: -30010 for a channel the delegate rejects, -30007 when not connected,
     * -30009 when bit 1 is set.
     */
    public void start (int fCH, final int fID, final ErrorsCallback fCallback) {
        if (mAVDelegate.checkChannel(fCH) == false) {
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        long mask = this.SUPPORT_AUDIO_OUT;
        mask = mask & mCamera.getChannelServiceType(fCH);
        if (mask == this.SUPPORT_AUDIO_OUT) {
            sendCallback(fID, fCallback, -30009);
            return;
        }

        mCamera.startSpeaking(fCH);
        // Success only means startSpeaking returned; no reply from the device confirms it.
        sendCallback(fID, fCallback, 0);
    }

    /**
     * Same as start but without the delegate channel check, so the first possible error is -30007.
     */
    public void start_hestia (int fCH, final int fID, final ErrorsCallback fCallback) {
        if (mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        long mask = this.SUPPORT_AUDIO_OUT;
        mask = mask & mCamera.getChannelServiceType(fCH);
        if (mask == this.SUPPORT_AUDIO_OUT) {
            sendCallback(fID, fCallback, -30009);
            return;
        }

        mCamera.startSpeaking(fCH);
        sendCallback(fID, fCallback, 0);
    }

    /**
     * Calls stopSpeaking directly, with no connection or channel check and no callback.
     */
    public void stop (int fCH) {
        mCamera.stopSpeaking(fCH);
    }

    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getErrors(fID, fErr);
                }
            }
        }).start();
    }
}
