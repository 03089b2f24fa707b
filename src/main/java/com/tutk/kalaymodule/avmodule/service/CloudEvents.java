/*
 * Groups cloud-event access for one IPCamera. The event list is built at construction, but the
 * Playback object is created only when getCameraReady runs, so getPlayback returns null before
 * then. Playback uses the mCamera inherited from the base class. Connection status changes arrive
 * through getConnectionChanged and are passed on to the registered CloudEventsCallback on a new
 * thread.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.CloudCameraService;
import com.tutk.kalaymodule.avmodule.feature.CloudEventsList;
import com.tutk.kalaymodule.avmodule.feature.Playback;

import java.lang.ref.WeakReference;

public class CloudEvents extends CloudCameraService {

    private static final String TAG = "CloudEvents";

    public Playback playback = null;

    public CloudEventsList cloudEventsList = null;

    /**
     * Category value handed to Playback. Events passes 1 for device-side playback, and this class
     * passes 2.
     */
    private final int CATEGORY_CLOUD = 2;

    private IPCamera mIPCamera = null;

    public CloudEvents(IPCamera fCamera) {
        super("CloudEvents");
        mIPCamera = new WeakReference<IPCamera>(fCamera).get();
        cloudEventsList = new CloudEventsList(fCamera);
    }

    public Playback getPlayback() {
        return playback;
    }

    public CloudEventsList getCloudEventsList() {
        return cloudEventsList;
    }

    private CloudEventsCallback mCallback = null;

    public void setCloudEventsCallback(CloudEventsCallback fCallback) {
        mCallback = fCallback;
    }

    /**
     * Each status starts its own thread, so callbacks can run concurrently and in no fixed order.
     * mCallback is read only when the thread runs, so a callback cleared before then is skipped.
     */
    private void sendCallback(final int fStatus) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCloudConnectionStatusChanged(fStatus);
                }
            }
        }).start();
    }

    @Override
    protected void getCameraReady() {
        playback = new Playback(mIPCamera, mCamera, CATEGORY_CLOUD);
    }

    @Override
    protected void getConnectionChanged(int fStatus) {
        sendCallback(fStatus);
    }

}
