/*
 * Checks support for, reads and sets a camera channel's contrast over IO control messages, without
 * any timeout. Each public method validates the channel with the AVDelegate and the connection on
 * the Camera, registers an anonymous ClientIOTCListener and then sends the request. The listener
 * reports once the matching reply arrives and unregisters itself. If no matching reply arrives, no
 * callback fires and the listener stays registered. Levels are converted between DEF_CONTRAST_*
 * and the device's reversed 1 to 5 scale, and results reach callers on new threads.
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

public class Contrast extends Feature {
    private static final String TAG = "Contrast";
    private final int SUPPORT_CONTRAST = 1;
    private final int RESULT_SUCCESS = 0;
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    /**
     * Caller-side scale from 1 (MIN) to 5 (MAX), with LOW at 2 and MID at 3; DEF_CONTRAST_ERR is
     * the level sent alongside a query failure.
     */
    public static final int DEF_CONTRAST_MIN = 1;
    public static final int DEF_CONTRAST_MID = 3;
    public static final int DEF_CONTRAST_LOW = 2;
    public static final int DEF_CONTRAST_HIGH = 4;
    public static final int DEF_CONTRAST_MAX = 5;
    public static final int DEF_CONTRAST_ERR = -1;

    /**
     * Every public method dereferences both stored references without a null check, so both must
     * be non-null.
     */
    public Contrast(AVDelegate fAVDelegate, Camera fCamera){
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
     * Use to call get supported contrast function.
     * @param fCH
     * @param fID
     * @param fCallback
     */
    public void getSupported(final int fCH, final int fID, final ErrorsCallback fCallback){

        // Validation happens before anything is registered, so an early failure leaves no listener
        // behind.
        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // 813 answers the 812 support query; its payload is a four-byte channel, a
                // four-byte queried type and then one ability byte at offset 8.
                if(camera.equals(mCamera) && fType == 813){

                    int index = 0;
                    int fCh = int32_t.toInteger(data, index);
                    index += 4;

                    int fReqType = int32_t.toInteger(data, index);
                    index += 4;

                    byte fAbility = data[index];

                    // Only the reply for type 1544 on this channel counts, the type that
                    // setContrast sends.
                    if(fReqType == 1544 && fCh == fCH){
                        // Only an ability byte of 1 counts as supported and reports 0; any other
                        // value reports -30009.
                        if(fAbility == SUPPORT_CONTRAST){
                            sendCallback(fID, fCallback, 0);
                        }else{
                            sendCallback(fID, fCallback, -30009);
                        }
                        // The listener ends here after one matching reply; 813 replies that do not
                        // match leave it waiting.
                        mCamera.unregisterClientIOTCListener(this);
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        });

        // The listener above is registered before this send so a fast reply is not missed; the
        // query goes out as type 812 on AV channel 0.
        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(fCH, 1544);
        mCamera.sendIOCtrl(0, 812, request);
    }

    /**
     * Use to call get contrast function.
     * @param fCH
     * @param fCallback
     */
    public void queryContrast(final int fCH, final ContrastCallback fCallback){

        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fCH, fCallback, -30010, DEF_CONTRAST_ERR);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fCH, fCallback, -30007, DEF_CONTRAST_ERR);
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // 1543 replies answer the 1542 get request and hold a four-byte channel followed
                // by one contrast byte at offset 4.
                if(camera.equals(mCamera) && fType == 1543){

                    int index = 0;
                    int fCh = int32_t.toInteger(data, index);
                    index += 4;

                    byte fContrast = data[index];

                    // A reply for another channel returns early and keeps the listener registered
                    // for the right one.
                    if(fCh != fCH)
                        return;

                    // The device scale runs opposite to DEF_CONTRAST_*
                    int contrast = DEF_CONTRAST_MAX;
                    // Example: a device value of 4 becomes DEF_CONTRAST_LOW (2); a byte outside 1
                    // to 5 leaves the default DEF_CONTRAST_MAX.
                    switch (fContrast){
                        case 1:
                            contrast = DEF_CONTRAST_MAX;
                            break;
                        case 2:
                            contrast = DEF_CONTRAST_HIGH;
                            break;
                        case 3:
                            contrast = DEF_CONTRAST_MID;
                            break;
                        case 4:
                            contrast = DEF_CONTRAST_LOW;
                            break;
                        case 5:
                            contrast = DEF_CONTRAST_MIN;
                            break;
                    }

                    sendCallback(fCH, fCallback, 0, contrast);
                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        });

        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlGetContrastReq.parseContent(fCH);
        mCamera.sendIOCtrl(0, 1542, request);
    }

    /**
     * Use to call set contrast function.
     * @param fCH
     * @param fLevel
     * @param fID
     * @param fCallback
     */
    public void setContrast(final int fCH, final int fLevel, final int fID, final ErrorsCallback fCallback) {

        // The level is checked first, so an out-of-range value such as 0 or 6 reports -10022
        // before the channel and connection checks.
        if(fLevel > DEF_CONTRAST_MAX || fLevel < DEF_CONTRAST_MIN) {
            sendCallback(fID, fCallback, -10022);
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

        mCamera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int fType, byte[] data) {
                // The first 1545 reply from this camera is taken as this call's result, and no
                // channel is read from it. Its first four bytes hold the device result: 0 means
                // success and any other value is reported as -40009.
                if(camera.equals(mCamera) && fType == 1545){

                    int fResult = int32_t.toInteger(data, 0);

                    if(fResult == RESULT_SUCCESS)
                        sendCallback(fID, fCallback, 0);
                    else
                        sendCallback(fID, fCallback, -40009);

                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        });

        // The device scale runs opposite to DEF_CONTRAST_*
        int contrast = fLevel;
        // The range check guarantees that a case matches, so the fLevel fallback is never sent.
        // Example: DEF_CONTRAST_HIGH (4) goes out as 2.
        switch (fLevel){
            case DEF_CONTRAST_MIN:
                contrast = 5;
                break;
            case DEF_CONTRAST_MID:
                contrast = 3;
                break;
            case DEF_CONTRAST_LOW:
                contrast = 4;
                break;
            case DEF_CONTRAST_HIGH:
                contrast = 2;
                break;
            case DEF_CONTRAST_MAX:
                contrast = 1;
                break;
        }


        // The byte cast is lossless because the value is always 1 to 5.
        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrSetContrastReq.parseContent(fCH, (byte)contrast);
        mCamera.sendIOCtrl(0, 1544, request);
    }

    /**********************************************************************************
     *
     *                              Private Method
     *
     *********************************************************************************/
    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr){
        // A new thread per result keeps callbacks off the caller's thread and the listener's
        // thread; a null callback is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null)
                    fCallback.getErrors(fID, fErr);
            }
        }).start();
    }

    /**
     * fMode carries the DEF_CONTRAST_* level on success or DEF_CONTRAST_ERR on failure.
     */
    private void sendCallback(final int fCH, final ContrastCallback fCallback, final int fErr, final int fMode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null)
                    fCallback.getContrast(fCH, fErr, fMode);
            }
        }).start();
    }
}
