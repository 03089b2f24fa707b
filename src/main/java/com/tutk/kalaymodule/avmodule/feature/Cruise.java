/*
 * Starts, stops and checks support for a camera channel's cruise motion over IO control messages.
 * Each method validates its arguments, then the channel with the AVDelegate and the connection on
 * the Camera, before anything is sent. Only getSupported waits for a device reply. It does so
 * through a listener that removes itself on the matching answer and has no timeout. start and stop
 * report success as soon as the request is sent, and every result reaches the caller on a new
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

public class Cruise extends Feature {
    private static final String TAG = "Cruise";
    private final int SUPPORT_CRUISE = 1;
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    /**
     * These are the only two modes start accepts; any other value is rejected with -10020.
     */
    public static final int DEF_MODE_HORIZONTAL = 1;
    public static final int DEF_MODE_VERTICAL = 0;

    public Cruise(AVDelegate fAVDelegate, Camera fCamera){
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
     * Use to call get supported cruise function.
     * @param fCH
     * @param fID
     * @param fCallback
     */
    public void getSupported(final int fCH, final int fID, final ErrorsCallback fCallback){
        // Channel and connection failures return before any listener is registered.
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
                // 813 answers the 812 support query and holds a four-byte channel, a four-byte
                // queried type and then an ability byte at offset 8.
                if(camera.equals(mCamera) && fType == 813){

                    int index = 0;
                    int fCh = int32_t.toInteger(data, index);
                    index += 4;

                    int fReqType = int32_t.toInteger(data, index);
                    index += 4;

                    byte fAbility = data[index];

                    // Only the reply for type 1536, the type start sends, on this channel counts;
                    // an ability of 1 reports 0 and any other value reports -30009.
                    if(fReqType == 1536 && fCh == fCH){
                        if(fAbility == SUPPORT_CRUISE){
                            sendCallback(fID, fCallback, 0);
                        }else{
                            sendCallback(fID, fCallback, -30009);
                        }
                        // Replies that do not match leave the listener in place; this is the only
                        // place it is removed.
                        mCamera.unregisterClientIOTCListener(this);
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int channelID, int nType) throws InterruptedException {

            }
        });

        byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(fCH, 1536);
        mCamera.sendIOCtrl(0, 812, request);
    }

    /**
     * Use to call start cruise function.
     * @param fCH
     * @param mode
     * @param fID
     * @param fCallback
     */
    public void start(final int fCH, final int mode, final int fID, final ErrorsCallback fCallback){
        // The mode is checked before the channel and the connection, so a value such as 2 reports
        // -10020 even when the camera is disconnected.
        if(mode != DEF_MODE_HORIZONTAL && mode != DEF_MODE_VERTICAL){
            sendCallback(fID, fCallback, -10020);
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

        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlCruiseStart.parseContent(fCH, (byte)mode);
        // The mode is narrowed to a byte, and 0 or 1 both fit.
        mCamera.sendIOCtrl(0, 1536, data);

        // Result 0 only means the request was handed to sendIOCtrl; no device reply is awaited.
        sendCallback(fID, fCallback, 0);
    }

    /**
     * Use to call stop cruise function.
     * @param fCH
     * @param fID
     * @param fCallback
     */
    public void stop(final int fCH, final int fID, final ErrorsCallback fCallback){
        if(!mAVDelegate.checkChannel(fCH)){
            sendCallback(fID, fCallback, -30010);
            return;
        }

        if(mCamera.isConnected(fCH) == false){
            sendCallback(fID, fCallback, -30007);
            return;
        }

        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlCruiseStop.parseContent(fCH);
        mCamera.sendIOCtrl(0, 1537, data);

        // As with start, the 0 follows the send without waiting for any reply.
        sendCallback(fID, fCallback, 0);
    }

    /**********************************************************************************
     *
     *                              Private Method
     *
     *********************************************************************************/
    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr){
        // Each callback runs on a new thread, and a null callback is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null)
                    fCallback.getErrors(fID, fErr);
            }
        }).start();
    }


}
