/*
 * Reads device-wide information through channel 0: model, vendor, firmware version, free space and
 * total space. queryInfo checks the connection and a service-type bit, registers a one-shot
 * listener, sends request 816 and starts a 20-second timer that reports -40017. A reply of type
 * 817 with at least 48 bytes cancels the timer and is decoded into strings and numbers. That
 * result is reported with code 0, and the listener removes itself.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class Information extends Feature {

    private static final String TAG = "Information";
    /** Information Unable */
    public static final int DEF_INFO_ERR = -1;
    /** Information Supported */
    private final int SUPPORT_INFO = (1 << 14);
    /** Information Timeout Second */
    private final int TIMEOUT_SEC = 20;

    /**
     * Timer of the latest query; the reply handler cancels whichever timer this field holds when
     * the reply arrives.
     */
    private Timer           mTimer          = null;
    private Camera mCamera         = null;
    private AVDelegate mAVDelegate     = null;

    /**
     * Set Information Feature
     * @param fDelegate {@link AVDelegate}
     * @param fCamera {@link Camera}
     */
    public Information(AVDelegate fDelegate, Camera fCamera)
    {
        super(TAG);
        WeakReference<Camera>    CameraWR = new WeakReference<Camera>(fCamera);
        this.mCamera     = CameraWR.get();

        WeakReference<AVDelegate> mDelegateWR = new WeakReference<AVDelegate>(fDelegate);
        this.mAVDelegate     = mDelegateWR.get();
    }

    /**
     * Is Information Supported
     * @return true if the device supports information query
     */
    public boolean getSupported()
    {
        boolean     result  = false;

        // Support means bit 1 << 14 (0x4000) of channel 0's service type is clear; queryInfo
        // rejects with -30009 when that bit is set.
        if( (this.mCamera.getChannelServiceType(0x00) & this.SUPPORT_INFO) == 0 )
        {
            result  = true;
        }

        return result;
    }

    /**
     * Query Information
     * @param fCallback {@link InformationCallback}
     */
    public void queryInfo(final InformationCallback fCallback)
    {
        // The information is per device, so only channel 0's connection is checked and no channel
        // check is made.
        if( !this.mCamera.isConnected(0) )
        {
            if(this.mTimer != null)
            {
                this.mTimer.cancel();
            }
            // Failures report empty strings and DEF_INFO_ERR (-1) for both sizes.
            this.sendCallback(fCallback, -30007, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            return;
        }



        if( (this.mCamera.getChannelServiceType(0) & this.SUPPORT_INFO) != 0 )
        {
            if(this.mTimer != null)
            {
                this.mTimer.cancel();
            }
            this.sendCallback(fCallback, -30009, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            return;
        }

        this.mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveIOCtrlData(Camera camera,
                                          int avIndex,
                                          int infoType,
                                          byte[] info)
            {
                // 817: device info response
                if (camera.equals(Information.this.mCamera)
                        && (infoType == 817)
                        && (info != null)
                        && (info.length >= 48))
                {
                    // Only the info reply cancels the timeout; other replies leave it running.
                    if(Information.this.mTimer != null)
                    {
                        Information.this.mTimer.cancel();
                    }

                    byte[]  modelByte   = new byte[16];
                    byte[]  vendorByte  = new byte[16];
                    // Reply layout: bytes 0-15 hold the model, 16-31 the vendor, 32-35 the
                    // version, 40-43 the total and 44-47 the free space. Bytes 36-39 are not read,
                    // and 48 bytes cover the last field.
                    System.arraycopy(info, 0, modelByte, 0, 16);
                    System.arraycopy(info, 16, vendorByte, 0, 16);
                    String  model       = Information.this.getString(modelByte);
                    String  vendor      = Information.this.getString(vendorByte);
                    int     ver         = int32_t.toInteger(info, 32);
                    int     free        = int32_t.toInteger(info, 44);
                    int     total       = int32_t.toInteger(info, 40);
                    String  version     = Information.this.getVersion(ver);

                    Information.this.sendCallback(fCallback, 0, model, version, vendor, free, total);
                    Information.this.mCamera.unregisterClientIOTCListener(this);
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

        this.mCamera.sendIOCtrl(0,
                816,
                AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

        // The timeout starts after the request is sent; 20 s * 1000 gives 20000 ms.
        this.mTimer = new Timer();
        TimerTask timerTask = new TimerTask()
        {
            public void run()
            {
                // On timeout, -40017 is reported with the same empty values as a failure.
                Information.this.sendCallback(fCallback, -40017, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            }
        };

        this.mTimer.schedule(timerTask, this.TIMEOUT_SEC * 1000);
    }



    /**
     * Each result goes out on a new thread; a null callback is skipped.
     */
    private void sendCallback(final InformationCallback fCallback,
                              final int fErr,
                              final String fModel,
                              final String fVer,
                              final String fVender,
                              final int fFree,
                              final int fTotla)
    {
        Thread task   = new Thread( new Runnable(){

            @Override
            public void run()
            {
                if(fCallback != null)
                {
                    fCallback.getInfo(fErr, fModel, fVer, fVender, fFree, fTotla);
                }
            }
        });
        task.start();
    }



    /**
     * Reads bytes up to the first zero or the end of the buffer, so a 16-byte field with no zero
     * gives all 16 characters; each byte becomes one char, with no charset decoding.
     */
    private String getString(byte[] fBuf)
    {
        StringBuilder   builder = new StringBuilder();

        for(int i = 0; i < fBuf.length; i++)
        {
            if(fBuf[i] == 0x00)
            {
                break;
            }

            builder.append((char)fBuf[i]);
        }
        return  builder.toString();
    }


    private String getVersion(int version)
    {
        byte[]  c   = new byte[4];
        StringBuffer sb=new StringBuffer();

        c[3]    = (byte) (version >> 0);
        c[2]    = (byte) (version >>> 8);
        c[1]    = (byte) (version >>> 16);
        c[0]    = (byte) (version >>> 24);

        sb.append(c[0] & 0XFF);
        sb.append('.');
        sb.append(c[1] & 0XFF);
        sb.append('.');
        sb.append(c[2] & 0XFF);
        sb.append('.');
        sb.append(c[3] & 0XFF);

        return sb.toString();
    }
}
