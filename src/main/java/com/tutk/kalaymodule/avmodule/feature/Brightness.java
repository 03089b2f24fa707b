/*
 * Checks support for, reads and sets a camera channel's brightness through IO control requests and
 * replies. Each public method validates the channel with the AVDelegate and the connection on the
 * Camera. It then registers an anonymous ClientIOTCListener, arms a Timer for TIMEOUT_SEC and
 * sends the request; the matching reply or the timer reports a result and removes the listener.
 * Levels are converted in both directions between the DEF_BRIGHT_* scale callers use and the
 * device's reversed 1 to 5 scale. Every result reaches the caller through sendCallback on a new
 * thread.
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

public class Brightness extends Feature {
    private static final String TAG = "Brightness";
    private final int SUPPORT_BRIGHTNESS = 1;
    private final int RESULT_SUCCESS = 0;
    /**
     * Seconds; the schedule calls multiply by 1000 because Timer delays are in milliseconds, so
     * each request waits 20000 ms.
     */
    private final int TIMEOUT_SEC = 20;
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    /**
     * Caller-side levels run from 1 (MIN) to 5 (MAX), with LOW at 2 and MID at 3 even though they
     * are declared out of that order; DEF_BRIGHT_ERR is the level sent whenever queryBrightness
     * fails.
     */
    public static final int DEF_BRIGHT_MIN = 1;
    public static final int DEF_BRIGHT_MID = 3;
    public static final int DEF_BRIGHT_LOW = 2;
    public static final int DEF_BRIGHT_HIGH = 4;
    public static final int DEF_BRIGHT_MAX = 5;
    public static final int DEF_BRIGHT_ERR = -1;

    /**
     * Every public method dereferences both stored references without a null check, so both
     * arguments must be non-null.
     */
    public Brightness(AVDelegate fAVDelegate, Camera fCamera){
        super(TAG);
        mCamera = new WeakReference<Camera>(fCamera).get();
        mAVDelegate = new WeakReference<AVDelegate>(fAVDelegate).get();
    }

    /**********************************************************************************
     *
     *                              Public Method
     *
     *********************************************************************************/

    /**
     * Use to call get supported brightness function.
     * @param fCH
     * @param fID
     * @param fCallback
     */
    public void getSupported(final int fCH, final int fID, final ErrorsCallback fCallback){

        // Argument checks run before any listener or timer is created, so an early failure leaves
        // nothing registered and reports exactly once.
        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        // One Timer per call; its thread runs the timeout task, and the listener cancels it when
        // the matching reply arrives.
        final Timer timer = new Timer();
        final ClientIOTCListener listener = new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // 813 replies answer the 812 support query sent at the end of this method; other
                // types and other cameras are ignored.
                if(camera.equals(mCamera) && fType == 813){

                    // Reply layout read here: a four-byte channel at offset 0, a four-byte queried
                    // message type at offset 4 and one ability byte at offset 8.
                    int index = 0;
                    int fCh = int32_t.toInteger(data, index);
                    index += 4;

                    int fReqType = int32_t.toInteger(data, index);
                    index += 4;

                    byte fAbility = data[index];


                    // Replies for other channels or other queried types leave the listener and
                    // timer in place, so this call keeps waiting for its own answer.
                    if(fReqType == 1540 && fCh == fCH){
                        timer.cancel();
                        // Only an ability byte of exactly 1 means supported and reports 0; any
                        // other value reports -30009.
                        if(fAbility == SUPPORT_BRIGHTNESS){
                            sendCallback(fID, fCallback, 0);
                        }else{
                            sendCallback(fID, fCallback, -30009);
                        }

                        mCamera.unregisterClientIOTCListener(this);
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        };
        // Registering before the request goes out keeps a quick reply from arriving unheard.
        mCamera.registerClientIOTCListener(listener);
        // With no reply for this channel and type within TIMEOUT_SEC, -40017 is reported and the
        // listener removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCamera.unregisterClientIOTCListener(listener);
                sendCallback(fID, fCallback, -40017);
            }
        }, TIMEOUT_SEC * 1000);

        // Asks whether message type 1540, the type setBrightness sends, is supported on fCH; the
        // query goes out as type 812 on AV channel 0, with fCH passed to the payload builder.
        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(fCH, 1540);
        mCamera.sendIOCtrl(0, 812, request);
    }

    /**
     * Use to call get brightness function.
     * @param fCH
     * @param fCallback
     */
    public void queryBrightness(final int fCH, final BrightnessCallback fCallback){

        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fCH, fCallback, -30010, DEF_BRIGHT_ERR);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fCH, fCallback, -30007, DEF_BRIGHT_ERR);
            return;
        }

        final Timer timer = new Timer();
        final ClientIOTCListener listener = new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // 1539 is the reply to the 1538 get request below; it holds a four-byte channel
                // and then one brightness byte at offset 4.
                if(camera.equals(mCamera) && fType == 1539){

                    int index = 0;

                    int fCh = int32_t.toInteger(data, index);
                    index += 4;

                    byte fBri = data[index];

                    // A reply for another channel returns before the timer is cancelled, so this
                    // query keeps waiting.
                    if(fCh != fCH)
                        return;
                    timer.cancel();

                    // The device scale runs opposite to DEF_BRIGHT_*
                    int bri = DEF_BRIGHT_MAX;
                    // Example: a device value of 2 becomes DEF_BRIGHT_HIGH (4). A byte outside 1
                    // to 5 matches no case and leaves the initial DEF_BRIGHT_MAX.
                    switch (fBri){
                        case 1:
                            bri = DEF_BRIGHT_MAX;
                            break;
                        case 2:
                            bri = DEF_BRIGHT_HIGH;
                            break;
                        case 3:
                            bri = DEF_BRIGHT_MID;
                            break;
                        case 4:
                            bri = DEF_BRIGHT_LOW;
                            break;
                        case 5:
                            bri = DEF_BRIGHT_MIN;
                            break;
                    }

                    // A success always carries error 0 together with the converted level.
                    sendCallback(fCH, fCallback, 0, bri);
                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        };
        mCamera.registerClientIOTCListener(listener);
        // With no reply for this channel within TIMEOUT_SEC, -40017 is reported and the listener
        // removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCamera.unregisterClientIOTCListener(listener);
                sendCallback(fCH, fCallback, -40017, DEF_BRIGHT_ERR);
            }
        }, TIMEOUT_SEC * 1000);

        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(fCH);
        mCamera.sendIOCtrl(0, 1538, request);
    }

    /**
     * Use to call set brightness function.
     * @param fCH
     * @param fLevel
     * @param fID
     * @param fCallback
     */
    public void setBrightness(final int fCH, final int fLevel, final int fID, final ErrorsCallback fCallback) {

        // The range check runs first, so a level such as 0 or 6 reports -10021 even when the
        // channel is also invalid or disconnected.
        if(fLevel > DEF_BRIGHT_MAX || fLevel < DEF_BRIGHT_MIN) {
            sendCallback(fID, fCallback, -10021);
            return;
        }

        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        final Timer timer = new Timer();
        final ClientIOTCListener listener = new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // Any 1541 reply from this camera is accepted; unlike the other two listeners,
                // this one reads no channel from the reply.
                if(camera.equals(mCamera) && fType == 1541){

                    timer.cancel();
                    // The first four bytes hold the device's result; 0 maps to success and any
                    // other value to -40008.
                    int fResult = int32_t.toInteger(data, 0);

                    if(fResult == RESULT_SUCCESS)
                        sendCallback(fID, fCallback, 0);
                    else
                        sendCallback(fID, fCallback, -40008);

                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        };
        mCamera.registerClientIOTCListener(listener);
        // With no set reply within TIMEOUT_SEC, -40017 is reported and the listener removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCamera.unregisterClientIOTCListener(listener);
                sendCallback(fID, fCallback, -40017);
            }
        }, TIMEOUT_SEC * 1000);

        // The device scale runs opposite to DEF_BRIGHT_*
        int brightness = fLevel;
        // The range check lets through only values that have a case here, so the fLevel fallback
        // is never sent. Example: DEF_BRIGHT_LOW (2) goes out as 4 and DEF_BRIGHT_MAX (5) as 1.
        switch (fLevel){
            case DEF_BRIGHT_MIN:
                brightness = 5;
                break;
            case DEF_BRIGHT_MID:
                brightness = 3;
                break;
            case DEF_BRIGHT_LOW:
                brightness = 4;
                break;
            case DEF_BRIGHT_HIGH:
                brightness = 2;
                break;
            case DEF_BRIGHT_MAX:
                brightness = 1;
                break;
        }

        // The device value is narrowed to a byte; it is always 1 to 5, so the cast loses nothing.
        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetBrightReq.parseContent(fCH, (byte)brightness);
        mCamera.sendIOCtrl(0, 1540, request);
    }

    /**********************************************************************************
     *
     *                              Private Method
     *
     *********************************************************************************/
    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr){
        // Each result runs on its own new thread, so callbacks never run on the caller's thread or
        // on the camera listener's thread; a null callback is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null)
                    fCallback.getErrors(fID, fErr);
            }
        }).start();
    }

    /**
     * fMode carries the converted level on success or DEF_BRIGHT_ERR on failure, and the call is
     * delivered on a new thread.
     */
    private void sendCallback(final int fCH, final BrightnessCallback fCallback, final int fErr, final int fMode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null)
                    fCallback.getBrightness(fCH, fErr, fMode);
            }
        }).start();
    }
}
