/*
 * Checks, stores and recalls four preset positions (0 to 3) on a camera channel through IO control
 * messages sent on AV channel 0. Each outcome goes to an ErrorsCallback as a code keyed by the
 * caller's fID. Every method checks the channel with the delegate and then the connection before
 * sending. getSupported and setPosition then register a listener that removes itself on a matching
 * reply, while moveToPosition reports success as soon as the request is sent. Every report runs on
 * a new thread.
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

public class Preset extends Feature {
    private static final String TAG = "Preset";

    public static final int DEF_POSITION_FIRST = 0;
    public static final int DEF_POSITION_SECOND = 1;
    public static final int DEF_POSITION_THIRD = 2;
    public static final int DEF_POSITION_FOURTH = 3;

    /**
     * A support reply must carry the result byte SUPPORT_PRESET. RESULT_SUCCESS (0) is both the
     * device's success value and the code reported to callers on success.
     */
    private final int SUPPORT_PRESET = 0x01;
    private final int RESULT_SUCCESS = 0x00;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public Preset(AVDelegate fDelegate, Camera fCamera) {
        super(TAG);
        this.mCamera = new WeakReference<>(fCamera).get();
        this.mAVDelegate = new WeakReference<>(fDelegate).get();
    }

    public void getSupported(final int fCH, final int fID, final ErrorsCallback fCallback) {
        if (!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }

        // The listener is registered before the request goes out, so an immediate reply already
        // finds it. There is no timeout, so the listener stays registered until a matching reply
        // comes.
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(mCamera)){
                    // response to the channel support check
                    if (avIOCtrlMsgType == 813) {
                        // Reply layout is channel as an int at offset 0, queried message type as
                        // an int at offset 4, and one result byte at offset 8. A reply for another
                        // channel or another type is ignored and leaves the listener registered.
                        int nChannel = int32_t.toInteger(data, 0);
                        int nServiceType = int32_t.toInteger(data, 4);
                        byte result = data[8];
                        if (nServiceType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPRESET_REQ && nChannel == fCH) {
                            // Only result byte 0x01 counts as supported and reports 0; any other
                            // byte reports -30009.
                            if (result == SUPPORT_PRESET) {
                                sendCallback(fID, fCallback, RESULT_SUCCESS);
                            } else {
                                sendCallback(fID, fCallback, -30009);
                            }
                            mCamera.unregisterClientIOTCListener(this);
                        }
                    }
                }
            }

            @Override
            public void receiveChannelInfo(Camera camera, int fCH, int fType) {

            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        // Message type 812, with a payload naming fCH and SETPRESET_REQ, asks whether the channel
        // accepts preset requests. It goes out on AV channel 0 whatever fCH is.
        mCamera.sendIOCtrl(0, 812
                , AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(fCH
                        , AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPRESET_REQ));
    }

    /**
     * The checks run position, then channel, then connection, so position 4 on a bad channel
     * reports -10019 rather than -30010.
     */
    public void setPosition(final int fCH, int fPosition, final int fID, final ErrorsCallback fCallback) {
        if (fPosition < 0 || fPosition > 3) {
            sendCallback(fID, fCallback, -10019);
            return;
        }

        if (!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(mCamera)){
                    // The reply carries no channel, so every pending setPosition listener on this
                    // camera acts on the first SETPRESET_RESP. A leading int of 0 reports success;
                    // any other value reports -40007.
                    if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPRESET_RESP) {
                        int nSuccess = int32_t.toInteger(data, 0);
                        if (nSuccess == RESULT_SUCCESS) {
                            sendCallback(fID, fCallback, RESULT_SUCCESS);
                        } else {
                            sendCallback(fID, fCallback, -40007);
                        }
                        mCamera.unregisterClientIOTCListener(this);
                    }
                }

            }

            @Override
            public void receiveChannelInfo(Camera camera, int fCH, int fType) {

            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPRESET_REQ
                , AVIOCTRLDEFs.SMsgAVIoctrlSetPresetReq.parseContent(fCH
                        , fPosition));
    }

    public void moveToPosition(int fCH, int fPosition, int fID, ErrorsCallback fCallback) {
        if (fPosition != DEF_POSITION_FIRST &&
                fPosition != DEF_POSITION_SECOND &&
                fPosition != DEF_POSITION_THIRD &&
                fPosition != DEF_POSITION_FOURTH) {
            sendCallback(fID, fCallback, -10019);
            return;
        }

        if (!mAVDelegate.checkChannel(fCH)) {
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }

        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETPRESET_REQ
                , AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(fCH
                        , fPosition));

        // Success here means only that the request was passed to sendIOCtrl; no reply is awaited.
        sendCallback(fID, fCallback, RESULT_SUCCESS);
    }

    /**
     * getErrors runs on a new thread, so callers return before it fires. A null callback drops the
     * result.
     */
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
