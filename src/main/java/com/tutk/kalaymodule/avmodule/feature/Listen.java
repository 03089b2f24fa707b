package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.VALI.util.AudioFormat;
import com.tutk.VALI.util.VideoInfo;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Listen Feature
 * <br> Use {@link #start(int, int, ErrorsCallback)} to start Listing
 * <br> Use {@link #stop(int)} to stop Listing
 * <br><br>
 * <br> Or you can get Audio Frame through {@link #start(int, int, ErrorsCallback, ListenerCallback)} and {@link #stop(int)}
 * <br> Then you have to catch Audio Frame from {@link ReceiveFrameListener} with {@link Camera#registerFrameListener(ReceiveFrameListener)}
 * <br> and {@link Camera#unregisterFrameListener(ReceiveFrameListener)}
 *
 */
public class Listen extends Feature
{

    private static final String TAG = "Listen";
    /** Listen Supported */
    private final int SUPPORT_AUDIO_IN  = 1;
    /** Audio frame callbacks per channel */
    private Map<Integer, ListenerCallback> mStartListenerCBMap =
            Collections.synchronizedMap(new HashMap<Integer, ListenerCallback>());

    private Camera          mCamera             = null;
    private AVDelegate      mAVDelegate         = null;

    private ReceiveFrameListener          mReceiveFrameListener =   new ReceiveFrameListener(){

        @Override
        public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp)
        {

        }

        @Override
        public int receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, AVFrame Frame)
        {
            return 0;
        }

        @Override
        public void OnVideoListener(String did, int sessionChannel,
                                    byte[] data, int length, VideoInfo info)
        {

        }

        @Override
        public void OnAudioListener(String did, int sessionChannel, byte[] data, int length, AudioFormat info)
        {
            // Only channels with a registered callback get frames. The map is read twice, so a
            // concurrent stop could remove the entry between the two reads.
            if(Listen.this.mStartListenerCBMap.get(sessionChannel) != null)
            {
                Listen.this.mStartListenerCBMap.get(sessionChannel).getFrameData(sessionChannel, info);
            }
        }

        @Override
        public void receiveFrameInfo(Camera camera,
                                     int avChannel,
                                     long bitRate,
                                     int frameRate,
                                     int onlineNm,
                                     int frameCount,
                                     int incompleteFrameCount,
                                     long timeStamp)
        {

        }

    };
    /**
     * Set Listen Feature
     * @param fDelegate {@link AVDelegate}
     * @param fCamera {@link Camera}
     */
    public Listen(AVDelegate fDelegate, Camera fCamera)
    {
        super(TAG);
        WeakReference<Camera>    CameraWR = new WeakReference<Camera>(fCamera);
        this.mCamera     = CameraWR.get();

        WeakReference<AVDelegate> mDelegateWR = new WeakReference<AVDelegate>(fDelegate);
        this.mAVDelegate     = mDelegateWR.get();
    }

    /**
     * Is Listen Supported
     * @param fCH Channel ID
     * @return true if the channel supports listening
     */
    public boolean getSupported(int fCH)
    {
        boolean     result  = false;

        // Returns true only when bit 0 is clear, the same condition start accepts.
        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_AUDIO_IN) == 0 )
        {
            result  = true;
        }

        return result;
    }

    /**
     * Mute Setting
     *
     * @param fCH       Channel ID
     * @param muteIn    true - mute, false - unmute
     */
    public void setMute(int fCH, boolean muteIn){
        this.mCamera.setListeningMute(fCH, muteIn);
    }

    /**
     * Start Listening
     * @param fCH Channel ID
     * @param fID Request ID passed back to the callback
     * @param fCallback {@link ErrorsCallback}
     */
    public void start(int fCH, int fID, final ErrorsCallback fCallback)
    {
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



        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_AUDIO_IN) != 0 )
        {
            this.sendCallback(fID, fCallback, -30009);
            return;
        }

        // The listening flag is set before audio starts. Success (0) is reported right after the
        // start call returns.
        this.mCamera.mListeningMap.put(fCH, true);
        this.mCamera.startListening(fCH, true);
        this.sendCallback(fID, fCallback, 0);
    }


    /**
     * Start Listening
     * @param fCH Channel ID
     * @param fID Request ID passed back to the error callback
     * @param fErrCallback {@link ErrorsCallback}
     * @param fCallback {@link ListenerCallback}
     */
    public void start(final int fCH, int fID, final ErrorsCallback fErrCallback, final ListenerCallback fCallback)
    {
        if( !this.mAVDelegate.checkChannel(fCH) )
        {
            this.sendCallback(fID, fErrCallback, -30010);
            return;
        }



        if( !this.mCamera.isConnected(fCH) )
        {
            this.sendCallback(fID, fErrCallback, -30007);
            return;
        }



        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_AUDIO_IN) != 0 )
        {
            this.sendCallback(fID, fErrCallback, -30009);
            return;
        }

        // One shared frame listener serves all channels; the callback map decides which channels
        // receive frames.
        this.mCamera.registerFrameListener(this.mReceiveFrameListener);
        this.mStartListenerCBMap.put(fCH, fCallback);
        this.mCamera.mListeningMap.put(fCH, true);
        this.mCamera.startListening(fCH, true);
        this.sendCallback(fID, fErrCallback, 0);
    }

    /**
     * Same as the plain start, but it skips the channel check.
     */
    public void start_hestia(int fCH, int fID, final ErrorsCallback fErrCallback) {
        if( !this.mCamera.isConnected(fCH) )
        {
            this.sendCallback(fID, fErrCallback, -30007);
            return;
        }



        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_AUDIO_IN) != 0 )
        {
            this.sendCallback(fID, fErrCallback, -30009);
            return;
        }

        this.mCamera.mListeningMap.put(fCH, true);
        this.mCamera.startListening(fCH, true);
        this.sendCallback(fID, fErrCallback, 0);
    }

    /**
     * Stop Listening
     * @param fCH Channel ID
     */
    public void stop(int fCH)
    {
        // The callback for fCH is removed; the shared frame listener is removed once no channel
        // has a callback left.
        this.mStartListenerCBMap.remove(fCH);
        if( this.mStartListenerCBMap.isEmpty() )
        {
            this.mCamera.unregisterFrameListener(this.mReceiveFrameListener);
        }
        this.mCamera.mListeningMap.put(fCH, false);

        // While the channel is recording, audio is kept running with listening turned off;
        // otherwise listening stops completely.
        if( (this.mCamera.mRecordingMap.get(fCH) != null) && this.mCamera.mRecordingMap.get(fCH) )
        {
            this.mCamera.startListening(fCH, false);
        }
        else
        {
            this.mCamera.stopListening(fCH);
        }
    }


    /**
     * The error callback runs on a new thread with the request ID, not the channel. A null
     * callback is ignored.
     */
    private void sendCallback(final int fID,
                              final ErrorsCallback fCallback,
                              final int fErr)
    {
        Thread task   = new Thread( new Runnable(){

            @Override
            public void run()
            {
                if(fCallback != null)
                {
                    fCallback.getErrors(fID, fErr);
                }
            }
        });
        task.start();
    }

}
