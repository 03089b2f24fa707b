/*
 * Gives access to events stored on the device. A Playback created with category 1 and an
 * EventsList are both built at construction from the same camera pair.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.EventsList;
import com.tutk.kalaymodule.avmodule.feature.Playback;

public class Events extends Service {

    private static final String TAG = "Events";

    public Playback playback = null;

    public EventsList eventsList = null;

    /**
     * Category 1 selects device-side playback. CloudEvents passes 2 instead for cloud playback.
     */
    private final int CATEGORY_DEVICE = 1;

    public Events(IPCamera fCamera, Camera fIOTCCamera) {
        super("Events");
        playback = new Playback(fCamera, fIOTCCamera, CATEGORY_DEVICE);
        eventsList = new EventsList(fCamera, fIOTCCamera);
    }

    public Playback getPlayback() {
        return playback;
    }

    public EventsList getEventsList() {
        return eventsList;
    }

}
