/*
 * Reads and sets a channel's video mode (normal, flip, mirror or both) through the camera's
 * IO-control requests, and reports every outcome through a callback. Each request runs its checks
 * in a fixed order: the channel with the delegate, then the connection, then the service-type bit.
 * It fails fast with an error code on the first check that fails. Once all checks pass, it
 * registers an anonymous listener on the camera and then sends the request. The listener waits for
 * the paired reply type, matches the channel in the reply, reports, and unregisters itself.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class VideoMode extends Feature {

    private static final String TAG = "VideoMode";
    /**
     * Bit in the channel's service type that marks the video-mode feature; getSupported and both
     * requests test it with a bitwise AND.
     */
    private final int SUPPORT_VIDEO_MODE = 512;
    private final int RESULT_SUCCESS = 0;
    public static final int DEF_MODE_NORMAL = 0;
    public static final int DEF_MODE_FLIP = 1;
    public static final int DEF_MODE_MIRROR = 2;
    public static final int DEF_MODE_FLIP_MIRROR = 3;
    public static final int DEF_MODE_ERR = -1;
    /**
     * Camera shared by every call on this object for the checks, requests and listener
     * registration.
     */
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public VideoMode(AVDelegate delegate, Camera camera) {
        super(TAG);
        this.mCamera = new WeakReference<Camera>(camera).get();
        this.mAVDelegate = new WeakReference<AVDelegate>(delegate).get();
    }

    // A set service-type bit means the feature is not available
    public boolean getSupported(int fCH) {
        return (mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_MODE) == 0;
    }

    /**
     * The callback gets (fCH, 0, mode) on success, or (fCH, error code, DEF_MODE_ERR) when a check
     * fails, in which case no request is sent.
     */
    public void queryVideoMode(final int fCH, final VideoModeCallback fCallback) {
        if(!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fCH, fCallback, -30010, DEF_MODE_ERR);
            return;
        }
        if(!mCamera.isConnected(fCH)) {
            sendCallback(fCH, fCallback, -30007, DEF_MODE_ERR);
            return;
        }
        if((mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_MODE) != 0) {
            sendCallback(fCH, fCallback, -30009, DEF_MODE_ERR);
            return;
        }
        // One-shot listener: removes itself once the matching response arrives
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                // Listeners sit on the camera, so replies naming any other camera are ignored.
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 883: {
                        // Reply payload is a 4-byte channel number, then one mode byte at offset
                        // 4.
                        int chNum = int32_t.toInteger(data, 0);
                        byte mode = data[4];
                        // A reply for another channel leaves this listener registered and still
                        // waiting, so queries on different channels can be outstanding together.
                        if(chNum == fCH) {
                            // The byte is sign-extended to int and passed on without a range
                            // check.
                            sendCallback(fCH, fCallback, RESULT_SUCCESS, (int) mode);
                            mCamera.unregisterClientIOTCListener(this);
                        }
                        return;
                    }
                }
            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {
            }
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            }
            @Override
            public void onTwoWayHandShakingStatus(int fSessionStatus, int fClientNumber) throws InterruptedException {
            }
        });
        // Sent only after registration, so a quick reply already finds the listener; the channel
        // travels inside the payload, not the first argument.
        mCamera.sendIOCtrl(0, 882,
                AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(fCH));
    }

    /**
     * The 0..3 range check comes first, so a mode such as 4 fails with -10018 before the camera is
     * touched; fID is echoed back unchanged to tell calls apart.
     */
    public void setVideoMode(final int fCH, final int fMode, final int fID, final ErrorsCallback fCallback) {
        if(fMode < DEF_MODE_NORMAL || fMode > DEF_MODE_FLIP_MIRROR) {
            sendCallback(fID, fCallback, -10018);
            return;
        }
        if(!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fID, fCallback, -30010);
            return;
        }
        if(!mCamera.isConnected(fCH)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }
        if((mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_MODE) != 0) {
            sendCallback(fID, fCallback, -30009);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 881: {
                        int chNum = int32_t.toInteger(data, 0);
                        byte result = data[4];
                        if(chNum == fCH) {
                            // The byte at offset 4 is the device's result: zero reports success,
                            // any other value reports -40006.
                            if(result == 0) {
                                sendCallback(fID, fCallback, RESULT_SUCCESS);
                            } else {
                                sendCallback(fID, fCallback, -40006);
                            }
                            mCamera.unregisterClientIOTCListener(this);
                        }
                        return;
                    }
                }
            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {
            }
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            }
            @Override
            public void onTwoWayHandShakingStatus(int fSessionStatus, int fClientNumber) throws InterruptedException {
            }
        });
        mCamera.sendIOCtrl(0, 880,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(fCH, (byte) fMode));
    }

    /**
     * Each report runs on its own new thread, so results never arrive on the calling thread and
     * two reports have no guaranteed order; a null callback makes the thread do nothing.
     */
    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getErrors(fID, fErr);
                }
            }
        }).start();
    }

    /**
     * Same threading as the error-only report, carrying the mode alongside the error code.
     */
    private void sendCallback(final int fCH, final VideoModeCallback fCallback, final int fErr, final int fMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getVideoMode(fCH, fErr, fMode);
                }
            }
        }).start();
    }
}
