/*
 * Reads and sets a channel's video quality on the DEF_QUALITY_MIN (1) to DEF_QUALITY_MAX (5)
 * scale, translating to and from the device's reversed scale. Query and set run the same checks:
 * channel, connection, then service bit. Each then registers a one-shot listener on the camera
 * before sending its request, so the reply is caught. The query listener matches the channel in
 * the reply, while the set listener accepts the first reply of its type from this camera. Results
 * go back through the callbacks on a new thread.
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

public class VideoQuality  extends Feature {

    private static final String TAG = "VideoQuality";
    /**
     * Service-type bit for this feature; the test is a bitwise AND, so other bits never affect it.
     */
    private final int SUPPORT_VIDEO_QUALITY = 8192;
    private final int RESULT_SUCCESS = 0;
    public static final int DEF_QUALITY_MIN = 1;
    public static final int DEF_QUALITY_LOW = 2;
    public static final int DEF_QUALITY_MID = 3;
    public static final int DEF_QUALITY_HIGH = 4;
    public static final int DEF_QUALITY_MAX = 5;
    public static final int DEF_QUALITY_ERR = -1;
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public VideoQuality(AVDelegate delegate, Camera camera) {
        super(TAG);
        this.mCamera = new WeakReference<Camera>(camera).get();
        this.mAVDelegate = new WeakReference<AVDelegate>(delegate).get();
    }

    // A set service-type bit means the feature is not available
    public boolean getSupported(int fCH) {
        return (mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_QUALITY) == 0;
    }

    /**
     * The callback gets (fCH, 0, quality on the DEF_QUALITY_* scale) on success, or (fCH, error
     * code, DEF_QUALITY_ERR) when a check fails.
     */
    public void queryQuality(final int fCH, final VideoQualityCallback fCallback) {
        if(!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fCH, fCallback, -30010, DEF_QUALITY_ERR);
            return;
        }
        if(!mCamera.isConnected(fCH)) {
            sendCallback(fCH, fCallback, -30007, DEF_QUALITY_ERR);
            return;
        }
        if((mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_QUALITY) != 0) {
            sendCallback(fCH, fCallback, -30009, DEF_QUALITY_ERR);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 803: {
                        // Payload is a 4-byte channel number, then the device quality byte at
                        // offset 4.
                        int chNum = int32_t.toInteger(data, 0);
                        byte quality = data[4];
                        if(chNum == fCH) {
                            // Kept when the device byte falls outside 1..5, so an unexpected value
                            // such as 0 is reported as DEF_QUALITY_MAX.
                            int res = DEF_QUALITY_MAX;
                            // The device's scale is the reverse of the DEF_QUALITY_* scale
                            switch((int) quality) {
                                // Example: a device byte of 2 becomes DEF_QUALITY_HIGH (4); each
                                // pair sums to 6.
                                case 1: res = DEF_QUALITY_MAX; break;
                                case 2: res = DEF_QUALITY_HIGH; break;
                                case 3: res = DEF_QUALITY_MID; break;
                                case 4: res = DEF_QUALITY_LOW; break;
                                case 5: res = DEF_QUALITY_MIN; break;
                            }
                            sendCallback(fCH, fCallback, RESULT_SUCCESS, res);
                            // Unregisters only on its own channel's reply, so replies for other
                            // channels leave it waiting.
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
        mCamera.sendIOCtrl(0, 802,
                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(fCH));
    }

    /**
     * Values outside 1..5 fail with -10023 before any camera call; fID is passed back unchanged.
     */
    public void setQuality(final int fCH, final int fQuality, final int fID, final ErrorsCallback fCallback) {
        if(fQuality > DEF_QUALITY_MAX || fQuality < DEF_QUALITY_MIN) {
            sendCallback(fID, fCallback, -10023);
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
        if((mCamera.getChannelServiceType(fCH) & SUPPORT_VIDEO_QUALITY) != 0) {
            sendCallback(fID, fCallback, -30009);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    // No channel is read from this reply, so the first reply of this type from
                    // this camera completes the call, whichever channel it concerns.
                    case 801: {
                        // The whole 4-byte value at offset 0 is the result: zero is success,
                        // anything else reports -40010.
                        int result = int32_t.toInteger(data, 0);
                        if(result == 0) {
                            sendCallback(fID, fCallback, RESULT_SUCCESS);
                        } else {
                            sendCallback(fID, fCallback, -40010);
                        }
                        mCamera.unregisterClientIOTCListener(this);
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
        // The range check above guarantees that one case matches, so this initial value is always
        // replaced.
        int mode = DEF_QUALITY_MAX;
        // Convert to the device's reversed quality scale
        switch(fQuality) {
            // Example: DEF_QUALITY_LOW (2) is sent as 4; each pair sums to 6, the inverse of the
            // query mapping.
            case DEF_QUALITY_MIN: mode = 5; break;
            case DEF_QUALITY_LOW: mode = 4; break;
            case DEF_QUALITY_MID: mode = 3; break;
            case DEF_QUALITY_HIGH: mode = 2; break;
            case DEF_QUALITY_MAX: mode = 1; break;
        }
        // Sent after the listener is in place, so the reply cannot arrive unobserved.
        mCamera.sendIOCtrl(0, 800,
                AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(fCH, (byte) mode));
    }

    /**
     * Each report starts its own thread; with a null callback that thread does nothing.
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
     * The quality travels in the parameter named fMode.
     */
    private void sendCallback(final int fCH, final VideoQualityCallback fCallback, final int fErr, final int fMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getQuality(fCH, fErr, fMode);
                }
            }
        }).start();
    }
}
