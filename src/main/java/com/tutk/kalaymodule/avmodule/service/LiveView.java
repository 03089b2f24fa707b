/*
 * Collects the live-view features for speaking, listening and video display. All three are built
 * from the same AVDelegate and IOTC Camera, so they share that delegate. Unlike the other
 * services, it takes no IPCamera.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitor;
import com.tutk.kalaymodule.avmodule.feature.Listen;
import com.tutk.kalaymodule.avmodule.feature.Speak;

public class LiveView extends Service {

    private final static String TAG = "LiveView";

    public Speak speak = null;

    public Listen listen = null;

    public DisplayMonitor displayMonitor = null;

    /**
     * All three features are created immediately, so the getters return non-null objects unless a
     * public field is reassigned.
     */
    public LiveView(AVDelegate fAVDelegate, Camera fCamera) {
        super("LiveView");
        speak = new Speak(fAVDelegate, fCamera);
        listen = new Listen(fAVDelegate, fCamera);
        displayMonitor = new DisplayMonitor(fAVDelegate, fCamera);
    }

    public Speak getSpeak() {
        return speak;
    }

    public Listen getListen() {
        return listen;
    }

    public DisplayMonitor getDisplayMonitor() {
        return displayMonitor;
    }

}
