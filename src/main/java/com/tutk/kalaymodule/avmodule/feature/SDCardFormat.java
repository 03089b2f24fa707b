/*
 * Formats the device's external storage over IO control on channel 0 and reports whether
 * formatting is available from bit 8 of the channel-0 service type. format checks the connection
 * and that bit, registers a one-shot listener, then sends command 896 for storage index 0. The
 * result byte of the 897 reply is mapped to an error code for the caller's ErrorsCallback,
 * delivered on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class SDCardFormat extends Feature {

    private final static String TAG = "SDCardFormat";
    /**
     * Bit 8, value 256, of the channel-0 service type.
     */
    private final int SUPPORT_SD_FORMAT = 1 << 8;
    private final int STORAGE_INDEX = 0;
    private final int RESULT_SUCCESS = 0;
    /**
     * Result byte in the reply that is reported as -40015.
     */
    private final int RESULT_ON_RECORDING = -2;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public SDCardFormat (AVDelegate fAVDelegate, Camera fCamera) {
        super(TAG);
        WeakReference<Camera> weakReferenceCamera = new WeakReference<Camera>(fCamera);
        mCamera = weakReferenceCamera.get();
        WeakReference<AVDelegate> weakReferenceAVDelegate = new WeakReference<AVDelegate>(fAVDelegate);
        mAVDelegate = weakReferenceAVDelegate.get();
    }

    // A set bit in the service type marks the feature as unsupported
    public boolean getSupported () {
        long mask = this.SUPPORT_SD_FORMAT;
        mask &= mCamera.getChannelServiceType(0);
        // Example: service type 0x100 gives mask 0x100 and returns false; service type 0x0FF gives
        // mask 0 and returns true.
        return mask == this.SUPPORT_SD_FORMAT ? false : true;
    }

    /**
     * Errors come in order: -30007 when channel 0 is not connected, then -30009 when bit 8 is set.
     * fID is echoed back to the callback.
     */
    public void format (final int fID, final ErrorsCallback fCallback) {
        if (mCamera.isConnected(0) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        long mask = this.SUPPORT_SD_FORMAT;
        mask = mask & mCamera.getChannelServiceType(0);
        if (mask == this.SUPPORT_SD_FORMAT) {
            sendCallback(fID, fCallback, -30009);
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] data) {

                if (!camera.equals(mCamera)) {
                    return;
                }

                // Other commands are ignored, and an 897 reply shorter than 5 bytes is dropped;
                // both leave the listener registered.
                if (i1 == 897) {
                    if (data == null || data.length < 5) {
                        return;
                    }
                    // Byte 4 holds the result: 0 reports 0, -2 reports -40015, and any other value
                    // reports -40003.
                    byte mResp = data[4];
                    if (mResp == SDCardFormat.this.RESULT_SUCCESS) {
                        sendCallback(fID, fCallback, 0);
                    } else if (mResp == SDCardFormat.this.RESULT_ON_RECORDING) {
                        sendCallback(fID, fCallback, -40015);
                    } else {
                        sendCallback(fID, fCallback, -40003);
                    }
                    // Any 897 reply of sufficient length ends the request, whatever its result.
                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        // The request is sent only after the listener is registered, so its reply cannot be
        // missed.
        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(this.STORAGE_INDEX);
        mCamera.sendIOCtrl(0, 896, content);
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
