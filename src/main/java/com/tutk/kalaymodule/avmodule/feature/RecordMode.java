/*
 * Reads and changes the recording mode of a camera channel. queryRecMode and setRecMode follow the
 * same steps: check the arguments, the channel, the connection and service-type bit 0x80; start a
 * 20-second timer; register a listener for the matching response; then send the request on AV
 * channel 0. The timer reports -40017 unless a reply cancels it first. Results go out on new
 * threads, to RecordModeCallback as a code plus a mode, or to ErrorsCallback as a code keyed by
 * fID.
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
import java.util.Timer;
import java.util.TimerTask;

public class RecordMode extends Feature {
    private static final String TAG = "RecordMode";
    /**
     * When this bit is set in a channel's service type, both requests fail early with -30009.
     */
    private final int SUPPORT_RECORD_SETTINGS = 0x80;
    private final int RESULT_SUCCESS = 0x00;
    /**
     * Timer of the most recent request; each reply cancels its own request's timer.
     */
    private Timer mTimer;

    public static final int DEF_MODE_OFF = 0;
    public static final int DEF_MODE_FULLTIME = 1;
    public static final int DEF_MODE_ALARM = 2;
    public static final int DEF_MODE_MANUAL = 3;
    public static final int DEF_MODE_ERR = -1;

    /**
     * Used as TIMEOUT_SEC * 1000L, so the long multiply gives 20000 ms.
     */
    private final int TIMEOUT_SEC = 20;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public RecordMode(AVDelegate fDelegate, Camera fCamera) {
        super(TAG);
        this.mCamera = new WeakReference<>(fCamera).get();
        this.mAVDelegate = new WeakReference<>(fDelegate).get();
    }

    /**
     * Returns true only when bit 0x80 is clear, which agrees with the -30009 checks. For example,
     * service type 0x81 gives false and 0x01 gives true.
     */
    public boolean getSupported(int fCH) {
        return (mCamera.getChannelServiceType(fCH) & SUPPORT_RECORD_SETTINGS) == 0;
    }

    public void queryRecMode(final int fCH, final RecordModeCallback fCallback) {
        if (!mAVDelegate.checkChannel(fCH)) {
            // Cancelling mTimer stops the timeout of whichever request started last, even one for
            // another channel. That request can then end only through its reply.
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fCH, fCallback, -30010, DEF_MODE_ERR);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fCH, fCallback, -30007, DEF_MODE_ERR);
            return;
        }

        if ((mCamera.getChannelServiceType(fCH) & SUPPORT_RECORD_SETTINGS) != 0) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fCH, fCallback, -30009, DEF_MODE_ERR);
            return;
        }

        // With a 20 s timeout, a reply at 21 s gives both -40017 and the reply callback.
        final Timer timer = new Timer();
        // The timeout task and the listener hold the final local timer, so a newer call that
        // overwrites mTimer does not change which timer this reply cancels.
        mTimer = timer;
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // A timeout leaves the listener registered, so a later matching GETRECORD_RESP
                // still reports.
                sendCallback(fCH, fCallback, -40017, DEF_MODE_ERR);
            }
        };
        timer.schedule(timeoutTask, TIMEOUT_SEC * 1000L);

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(mCamera)){
                    if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_RESP) {
                        // Reply layout is channel as an int at offset 0 and record mode at offset
                        // 4. A reply for another channel leaves the timer running and the listener
                        // registered. The mode is passed on unchecked, with code 0.
                        int nChannel = int32_t.toInteger(data, 0);
                        int nRecordType = int32_t.toInteger(data, 4);
                        if (nChannel == fCH) {
                            timer.cancel();
                            sendCallback(fCH, fCallback, RESULT_SUCCESS, nRecordType);
                            mCamera.unregisterClientIOTCListener(this);
                        }

                    }
                }

            }

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        // Always sent on AV channel 0; the channel appears only in the payload.
        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_REQ
                , AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(fCH));
    }

    public void setRecMode(final int fCH, final int fRecMode, final int fID, final ErrorsCallback fCallback) {
        // Accepts DEF_MODE_OFF through DEF_MODE_MANUAL (0 to 3). For example, 4 or -1 reports
        // -10015 before any other check.
        if (fRecMode < DEF_MODE_OFF || fRecMode > DEF_MODE_MANUAL) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fID, fCallback, -10015);
            return;
        }

        if (!mAVDelegate.checkChannel(fCH)) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fID, fCallback, -30007);
            return;
        }

        if ((mCamera.getChannelServiceType(fCH) & SUPPORT_RECORD_SETTINGS) != 0) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            sendCallback(fID, fCallback, -30009);
            return;
        }

        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                sendCallback(fID, fCallback, -40017);
            }
        };
        timer.schedule(timeoutTask, TIMEOUT_SEC * 1000L);

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(mCamera)){
                    // The response has no channel field, so any SETRECORD_RESP from this camera
                    // completes every pending setRecMode listener. A leading int of 0 reports
                    // success; anything else reports -40004.
                    if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_RESP) {
                        timer.cancel();
                        int nRet = int32_t.toInteger(data, 0);
                        if (nRet == RESULT_SUCCESS) {
                            sendCallback(fID, fCallback, RESULT_SUCCESS);
                        } else {
                            sendCallback(fID, fCallback, -40004);
                        }
                        mCamera.unregisterClientIOTCListener(this);
                    }
                }

            }

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ
                , AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(fCH
                        , fRecMode));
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

    /**
     * Used by queryRecMode. Failures pass DEF_MODE_ERR as the mode, and success passes the
     * device's value with code 0.
     */
    private void sendCallback(final int fCH, final RecordModeCallback fCallback, final int fErr, final int fMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getRecMode(fCH, fErr, fMode);
                }
            }
        }).start();
    }
}
