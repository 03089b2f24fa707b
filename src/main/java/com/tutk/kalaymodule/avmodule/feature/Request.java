/*
 * Wraps a Camera's IO-control channel for three kinds of exchange: asking the device whether a
 * command is supported, sending one command and waiting for its matching reply, and subscribing to
 * every reply of one command. The one-shot calls register an anonymous ClientIOTCListener before
 * sending, and that listener unregisters itself once a matching reply arrives. listenCommand
 * instead stores channel, command id and callback in fields read by the shared
 * mClientIOTCListener, which keeps firing until unRegisterClientIOTCListener clears them. Every
 * result, error or success, reaches the caller through sendCallback on a freshly started thread.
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

public class Request extends Feature {

    private static final String TAG = "Request";
    /**
     * Value of the flag byte in a support reply that means the command is supported; any other
     * byte value is reported as -30009.
     */
    private final int SUPPORT = 1;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    /**
     * State for one listened command at a time; a later successful listenCommand call overwrites
     * all three, and -1 means nothing is being listened to.
     */
    private int mListenChannel = -1;
    private int mListenCmdRespId = -1;
    private RequestCallback mListenRequestCallback = null;

    /**
     * Methods other than unRegisterClientIOTCListener call the stored camera and delegate without
     * a null check, so both must be non-null.
     */
    public Request(AVDelegate fAVDelegate, Camera fCamera) {
        super(TAG);
        WeakReference<Camera> weakreferencecamera = new WeakReference<Camera>(fCamera);
        this.mCamera = weakreferencecamera.get();
        WeakReference<AVDelegate> weakreferenceavdelegate = new WeakReference<AVDelegate>(fAVDelegate);
        this.mAVDelegate = weakreferenceavdelegate.get();
    }

    /**
     * Checks run in order: the delegate must accept the channel (else -30010), then the channel
     * must be connected (else -30007). fID is echoed back unchanged so the caller can tell results
     * apart.
     */
    public void querySupported(final int fCH, final int fCmd, final int fID, final ErrorsCallback fCallback) {
        if (mAVDelegate.checkChannel(fCH) == false) {
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if (!mCamera.isConnected(fCH)) {
            sendCallback(fID, fCallback, -30007);
        } else {
            this.mCamera.registerClientIOTCListener(new ClientIOTCListener() {
                @Override
                public void receiveChannelInfo(Camera camera, int i, int i1) {

                }

                @Override
                public void receiveSessionInfo(Camera camera, int i) {

                }

                @Override
                public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] bytes) {
                    // Ignores data from other cameras and any command other than the 813 reply,
                    // leaving the listener registered.
                    if ((!camera.equals(mCamera)) || (i1 != 813)) {
                        return;
                    }

                    // A reply needs at least 9 bytes, two int32 values plus the flag byte; shorter
                    // data is dropped and the listener keeps waiting.
                    if (bytes == null || bytes.length < 9) {
                        return;
                    }

                    // Response layout: channel (int32), command (int32), support flag (byte)
                    int respCH = int32_t.toInteger(bytes, 0);
                    int respRespCmd = int32_t.toInteger(bytes, 4);
                    byte respStat = bytes[8];

                    // Matching on both command and channel keeps several pending queries from
                    // answering each other; for example, a pending query for command X on channel
                    // 0 ignores a reply about command Y.
                    if ((respRespCmd == fCmd) && (respCH == fCH)) {
                        if (respStat == SUPPORT) {
                            sendCallback(fID, fCallback, 0);
                        } else {
                            sendCallback(fID, fCallback, -30009);
                        }
                        // The listener is removed only after a matching reply, so unmatched
                        // replies leave it waiting.
                        mCamera.unregisterClientIOTCListener(this);
                    }
                }

                @Override
                public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

                }
            });

            // The request always goes out on channel 0; the queried channel and command travel
            // inside the payload.
            byte[] req = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(fCH, fCmd);
            this.mCamera.sendIOCtrl(0, 812, req);
        }
    }

    /**
     * ioType is the command that is sent and fCmd is the reply command waited for, so the two may
     * differ. A null payload is rejected with -10029 before any channel check, and a matching
     * reply's bytes are passed to the callback unparsed.
     */
    public void sendCommand(final int fCH, int ioType, final int fCmd, byte[] fContent, final RequestCallback fCallback) {
        if (fContent == null) {
            sendCallback(fCallback, fCH, -10029, fCmd, null);
            return;
        }

        if (mAVDelegate.checkChannel(fCH) == false) {
            sendCallback(fCallback, fCH, -30010, fCmd, null);
            return;
        }

        if (mCamera.isConnected(fCH) == false) {
            sendCallback(fCallback, fCH, -30007, fCmd, null);
            return;
        }

        // Registering before sendIOCtrl ensures a quick reply cannot arrive before a listener
        // exists.
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] bytes) {

                if (camera.equals(mCamera)) {
                    // The first reply on fCH with command fCmd completes the request; later
                    // replies are no longer seen by this listener.
                    if ((i == fCH) && (i1 == fCmd)) {
                        sendCallback(fCallback, fCH, 0, fCmd, bytes);
                        mCamera.unregisterClientIOTCListener(this);
                    }

                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        // Unlike querySupported, the command goes out on the requested channel itself.
        mCamera.sendIOCtrl(fCH, ioType, fContent);
    }

    /**
     * On a failed check the previous listen state is left untouched; on success the fields are set
     * before registering so the listener never reads stale values.
     */
    public void listenCommand(int fCH, int fCmd, RequestCallback fCallback) {
        if (mAVDelegate.checkChannel(fCH) == false) {
            sendCallback(fCallback, fCH, -30010, fCmd, null);
            return;
        }

        if (mCamera.isConnected(fCH) == false) {
            sendCallback(fCallback, fCH, -30007, fCmd, null);
            return;
        }
        mListenChannel = fCH;
        mListenCmdRespId = fCmd;
        mListenRequestCallback = fCallback;
        mCamera.registerClientIOTCListener(mClientIOTCListener);
    }

    /**
     * Reads the listen fields on each delivery, so it reports every matching reply, not only the
     * first, until unregistered.
     */
    private ClientIOTCListener mClientIOTCListener = new ClientIOTCListener() {

        @Override
        public void receiveChannelInfo(Camera camera, int i, int i1) {

        }

        @Override
        public void receiveSessionInfo(Camera camera, int i) {

        }

        @Override
        public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] bytes) {

            if (camera.equals(mCamera)) {
                // After unRegisterClientIOTCListener both ids are -1, so deliveries stop matching.
                if ((i == mListenChannel) && (i1 == mListenCmdRespId)) {
                    sendCallback(mListenRequestCallback, mListenChannel, 0, mListenCmdRespId, bytes);
                }
            }
        }

        @Override
        public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

        }
    };

    /**
     * Unregisters the shared listener and resets the listen state; a later listenCommand can start
     * again from scratch.
     */
    public void unRegisterClientIOTCListener() {
        if (mCamera != null) {
            mCamera.unregisterClientIOTCListener(mClientIOTCListener);
        }

        if (mListenRequestCallback != null) {
            mListenRequestCallback = null;
        }

        mListenChannel = -1;
        mListenCmdRespId = -1;
    }

    /**
     * A new thread per call means callbacks may run in any order relative to each other; a null
     * callback is skipped.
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

    /**
     * fResp carries the command id being answered, so one callback can serve several commands.
     */
    private void sendCallback(final RequestCallback fCallback, final int fCH, final int fErr, final int fResp, final byte[] fData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getResponse(fCH, fErr, fResp, fData);
                }
            }
        }).start();
    }
}
