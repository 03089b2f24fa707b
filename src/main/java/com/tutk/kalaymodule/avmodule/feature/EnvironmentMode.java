/*
 * Reads and changes a camera channel's environment mode (indoor 50 Hz, indoor 60 Hz, outdoor,
 * night) through IO control messages on AV index 0. Each request checks the channel with the
 * delegate, then the connection, then a service-type bit, and reports a negative code at once on
 * the first failure. Otherwise a one-shot listener is registered on the camera before the request
 * is sent. It reports the first reply of the matching type and channel, then unregisters itself.
 * Results reach callers on a new thread per callback, and there is no timeout, so a request that
 * gets no reply never calls back.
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

public class EnvironmentMode extends Feature {

    private static final String TAG = "EnvironmentMode";
    /** Environment Mode Supported */
    private final int SUPPORT_ENV_MODE = (1 << 10);
    /** Environment Mode Success */
    private final int RESULT_SUCCESS = 0;
    /** Environment Mode Unable */
    public static final int DEF_ENV_ERR = -1;
    /** Environment Mode Indoor 50Hz */
    public static final int DEF_ENV_INDOOR_50HZ     = 0x00;
    /** Environment Mode Indoor 60Hz */
    public static final int DEF_ENV_INDOOR_60HZ     = 0x01;
    /** Environment Mode Outdoor    */
    public static final int DEF_ENV_OUTDOOR         = 0x02;
    /** Environment Mode Night Vision */
    public static final int DEF_ENV_NIGHT           = 0x03;

    /**
     * Camera used by every check, request and listener; the constructor fills it once.
     */
    private Camera          mCamera         = null;
    private AVDelegate      mAVDelegate     = null;

    /**
     * Set Environment Mode Feature
     * @param fDelegate {@link AVDelegate}
     * @param fCamera {@link Camera}
     */
    public EnvironmentMode(AVDelegate fDelegate, Camera fCamera)
    {
        super(TAG);
        WeakReference<Camera>    CameraWR = new WeakReference<Camera>(fCamera);
        // get() is read straight away, so from here on this field refers to the camera directly.
        this.mCamera     = CameraWR.get();

        WeakReference<AVDelegate> mDelegateWR = new WeakReference<AVDelegate>(fDelegate);
        this.mAVDelegate     = mDelegateWR.get();
    }

    /**
     * Is Environment Mode Supported
     * @param fCH Channel ID
     * @return true if the channel supports environment mode
     */
    public boolean getSupported(int fCH)
    {
        boolean     result  = false;

        // Support is read from bit 1 << 10 (0x400) of the channel's service type: type 0x400 gives
        // false and type 0 gives true, the same test that makes the request methods reject with
        // -30009.
        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_ENV_MODE) == 0 )
        {
            result  = true;
        }

        return result;
    }



    /**
     * Query Environment Mode
     * @param fCH               Channel ID
     * @param fCallback {@link EnvironmentModeCallback}
     */
    public void queryEnvMode(final int fCH,
                                 final EnvironmentModeCallback fCallback)
    {
        // The order of checks decides which code is reported: an invalid channel gives -30010 even
        // if the camera is also disconnected.
        if( !this.mAVDelegate.checkChannel(fCH) )
        {
            // Every failure passes DEF_ENV_ERR (-1) as the mode; only a device reply supplies a
            // real mode.
            this.sendCallback(fCH, fCallback, -30010, DEF_ENV_ERR);
            return;
        }



        if( !this.mCamera.isConnected(fCH) )
        {
            this.sendCallback(fCH, fCallback, -30007, DEF_ENV_ERR);
            return;
        }



        if( (this.mCamera.getChannelServiceType(fCH) & SUPPORT_ENV_MODE) != 0 )
        {
            this.sendCallback(fCH, fCallback, -30009, DEF_ENV_ERR);
            return;
        }



        // Registering before the request is sent means a listener is already in place whenever the
        // reply arrives.
        this.mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex,
                                          int infoType, byte[] info)
            {
                // 867: get environment response
                if (camera.equals(EnvironmentMode.this.mCamera)
                        && (infoType == 867)
                        && (info != null)
                        && (info.length >= 5))
                {
                    // Bytes 0-3 carry the channel and byte 4 the mode, hence the minimum length of
                    // 5; info[4] is a signed byte, but modes 0 to 3 pass through unchanged.
                    int ch = int32_t.toInteger(info, 0);
                    int mode = info[4];

                    // Replies for other channels are ignored and the listener stays registered for
                    // its own channel.
                    if(ch == fCH)
                    {
                        EnvironmentMode.this.sendCallback(fCH, fCallback, RESULT_SUCCESS, mode);
                        // Unregistering after the callback makes this listener one-shot, so later
                        // 867 replies are not reported again.
                        EnvironmentMode.this.mCamera.unregisterClientIOTCListener(this);
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int avIndex, int nMode) throws InterruptedException {

            }

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

        });

        // The request carries only the channel; request 866 is answered by type 867.
        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(fCH);
        this.mCamera.sendIOCtrl(0, 866, content);
    }



    /**
     * Set Environment Mode
     * @param fCH Channel ID
     * @param fMode Environment Mode, could be {@link #DEF_ENV_INDOOR_50HZ, #DEF_ENV_INDOOR_60HZ, #DEF_ENV_OUTDOOR, #DEF_ENV_NIGHT}
     * @param fID Request ID passed back to the callback
     * @param fCallback {@link ErrorsCallback}
     */
    public void setEnvMode(final int fCH,
                           int fMode,
                           final int fID,
                           final  ErrorsCallback fCallback)
    {
        // Only modes 0 to 3 are accepted; for example, 4 or -1 reports -10017 before anything is
        // sent, which also keeps the byte cast below lossless.
        if ( (fMode < 0) || (fMode > 3) )
        {
            // This overload passes fID, not a channel, as the first callback argument.
            this.sendCallback(fID, fCallback, -10017);
            return;
        }



        if( !this.mAVDelegate.checkChannel(fCH) )
        {
            this.sendCallback(fID, fCallback, -30010);
            return;
        }



        if( !this.mCamera.isConnected(fCH) )
        {
            this.sendCallback(fID, fCallback, -30007);
            return;
        }



        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_ENV_MODE) != 0 )
        {
            this.sendCallback(fID, fCallback, -30009);
            return;
        }




        this.mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex,
                                          int infoType, byte[] info)
            {
                // 865: set environment response
                if (camera.equals(EnvironmentMode.this.mCamera)
                        && (infoType == 865)
                        && (info != null)
                        && (info.length >= 5))
                {
                    int ch = int32_t.toInteger(info, 0);
                    // Byte 4 holds the device's result. 0 is reported as success, and any other
                    // value is reported as -40005, so the device's own code is not passed on.
                    int result = info[4];

                    if(ch == fCH)
                    {
                        if(result == RESULT_SUCCESS)
                        {
                            EnvironmentMode.this.sendCallback(fID, fCallback, RESULT_SUCCESS);
                        }
                        else
                        {
                            EnvironmentMode.this.sendCallback(fID, fCallback, -40005);
                        }

                        // The listener is removed after any matching channel reply, whatever its
                        // result.
                        EnvironmentMode.this.mCamera.unregisterClientIOTCListener(this);
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int avIndex, int nMode) throws InterruptedException {

            }

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }
        });

        // Request 864 is answered by type 865.
        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(fCH, (byte)fMode);
        this.mCamera.sendIOCtrl(0, 864, content);

    }



    /**
     * Delivers an error-only result; the first argument is forwarded unchanged, and setEnvMode
     * passes its request ID here.
     */
    private void sendCallback(final int fCH,
                              final  ErrorsCallback fCallback,
                              final int fErr)
    {
        // Each call starts a new thread, so callbacks never run on the caller's or the listener's
        // thread, and two callbacks have no set order.
        Thread task   = new Thread( new Runnable(){

            @Override
            public void run()
            {
                // A null callback is allowed; the thread then does nothing.
                if(fCallback != null)
                {
                    fCallback.getErrors(fCH, fErr);
                }
            }
        });
        task.start();
    }



    /**
     * Delivers a mode result (channel, error code, mode); queryEnvMode uses it for failures and
     * for replies.
     */
    private void sendCallback(final int fCH,
                              final EnvironmentModeCallback fCallback,
                              final int fErr,
                              final int fMode)
    {
        Thread task   = new Thread( new Runnable(){

            @Override
            public void run()
            {
                if(fCallback != null)
                {
                    fCallback.getEnvMode(fCH, fErr, fMode);
                }
            }
        });
        task.start();
    }

}
