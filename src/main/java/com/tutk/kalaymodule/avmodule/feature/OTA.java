package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;

import java.lang.ref.WeakReference;

/**
 * The device's firmware-update feature, held by DevStatus for the camera pair it was made with.
 */
public class OTA extends Feature {

    private static final String TAG = "OTA";

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    /**
     * Set OTA Feature
     * @param fDelegate {@link AVDelegate}
     * @param fCamera {@link Camera}
     */
    public OTA(AVDelegate fDelegate, Camera fCamera) {
        // Feature is built with the name "OTA".
        super(TAG);
        WeakReference<Camera> CameraWR = new WeakReference<Camera>(fCamera);
        this.mCamera = CameraWR.get();

        WeakReference<AVDelegate> mDelegateWR = new WeakReference<AVDelegate>(fDelegate);
        this.mAVDelegate = mDelegateWR.get();
    }
}
