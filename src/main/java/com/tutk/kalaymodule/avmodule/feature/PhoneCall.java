/*
 * Tracks call state for channels of one camera and reports it to one PhoneCallCallback. call()
 * checks a channel and records it. A listener registered at construction turns camera events into
 * callbacks: session result 11 marks every recorded channel DISCONNECTED, handshake status 1004
 * gives CONNECTED and any other status gives ERR, and four IO control message types become device
 * audio or video start and stop requests. Each callback runs on a new thread, so callers never
 * block and callbacks can arrive in any order.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PhoneCall extends Feature {

    private final String DEFAULT_AV_ACCOUNT = "admin";

    public static final int DEF_STATUS_CONNECTED = 1;
    public static final int DEF_STATUS_DISCONNECTED = 0;
    public static final int DEF_STATUS_ERR = -1;
    public static final int DEF_STATUS_ERR_DEV_WRONG_CHANNEL = -2;
    public static final int DEF_STATUS_ERR_DEV_NO_CONNECTION = -3;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    private PhoneCallCallback mCallback = null;

    /**
     * Holds the channels that passed call(). It is synchronized because call() adds to it on the
     * caller's thread while the listener reads it on a worker thread. Nothing here removes a
     * channel, so a disconnect is reported for every channel ever called.
     */
    private Set<Integer> mChannelSet = Collections.synchronizedSet(new HashSet<Integer>());

    private static final String TAG = "VideoPhone";

    public PhoneCall(AVDelegate fDelegate, Camera fCamera) {
        super(TAG);

        this.mCamera = new WeakReference<>(fCamera).get();
        this.mAVDelegate = new WeakReference<>(fDelegate).get();
        // mListener is a field initializer, and Java runs field initializers before this
        // constructor body, so it is already non-null here. A null fCamera makes this call throw
        // NullPointerException.
        this.mCamera.registerClientIOTCListener(mListener);
    }

    public void setPhoneCallCallback(PhoneCallCallback fCallback) {
        this.mCallback = fCallback;
    }

    /**
     * The checks run in order, so a channel that is both invalid and unconnected reports -2, not
     * -3. Passing both checks only records the channel; CONNECTED or ERR arrives later from the
     * handshake listener.
     */
    public void call(final int fCH){
        if (!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fCH, mCallback, DEF_STATUS_ERR_DEV_WRONG_CHANNEL);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            sendCallback(fCH, mCallback, DEF_STATUS_ERR_DEV_NO_CONNECTION);
            return;
        }

        mChannelSet.add(fCH);
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    private void sendCallback(final int fCH, final PhoneCallCallback fCallback, final int fStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getResponse(mAVDelegate, fCH, fStatus);
                }
            }
        }).start();
    }

    private void sendCallback(final int fCH, final PhoneCallCallback fCallback, final AVRequestType fRequest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.onDevcieAVRequest(fCH, fRequest);
                }
            }
        }).start();
    }


    private ClientIOTCListener mListener = new ClientIOTCListener() {
        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {
            if (camera.equals(mCamera)) {
                if (resultCode == 11) {
                    // The loop runs on its own thread and each sendCallback starts another. With
                    // three recorded channels, four threads start and the three DISCONNECTED
                    // callbacks can arrive in any order.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int fCH : mChannelSet) {
                                sendCallback(fCH, mCallback, DEF_STATUS_DISCONNECTED);
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
            // Each handled message carries the target channel as a 32-bit integer at byte offset
            // 0. Types 767, 768, 769 and 511 become video stop, audio start, audio stop and video
            // start; other types are ignored.
            switch (avIOCtrlMsgType) {
                case 767:
                    int fOffCH = int32_t.toInteger(data, 0);
                    sendCallback(fOffCH, mCallback, AVRequestType.DEF_TYPE_VIDEO_STOP);
                    break;
                case 768:
                    int fAudioCH = int32_t.toInteger(data, 0);
                    sendCallback(fAudioCH, mCallback, AVRequestType.DEF_TYPE_AUDIO_START);
                    break;
                case 769:
                    int fCloseAudioCH = int32_t.toInteger(data, 0);
                    sendCallback(fCloseAudioCH, mCallback, AVRequestType.DEF_TYPE_AUDIO_STOP);
                    break;
                case 511:
                    int fOnCH = int32_t.toInteger(data, 0);
                    sendCallback(fOnCH, mCallback, AVRequestType.DEF_TYPE_VIDEO_START);
                    break;
            }
        }

        @Override
        public void receiveChannelInfo(Camera camera, int i, int i1) {
        }

        @Override
        public void onTwoWayHandShakingStatus(final int nAVCanal, final int nTwoWayStatus) throws InterruptedException {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only 1004 reports CONNECTED; any other handshake status reports
                    // DEF_STATUS_ERR for the same channel.
                    if (nTwoWayStatus == 1004){
                        sendCallback(nAVCanal, mCallback, DEF_STATUS_CONNECTED);
                    }else {
                        sendCallback(nAVCanal, mCallback, DEF_STATUS_ERR);
                    }
                }
            }).start();
        }
    };

}
