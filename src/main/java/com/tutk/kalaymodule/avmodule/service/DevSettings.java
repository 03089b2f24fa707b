/*
 * Bundles fourteen device-setting features under one service. Each is built eagerly in the
 * constructor from the same IPCamera and IOTC Camera pair. Each feature is reachable both as a
 * public field and through a getter that returns that same field. Because the fields are public
 * and non-final, reassigning one changes what its getter returns.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Brightness;
import com.tutk.kalaymodule.avmodule.feature.Contrast;
import com.tutk.kalaymodule.avmodule.feature.Cruise;
import com.tutk.kalaymodule.avmodule.feature.EnvironmentMode;
import com.tutk.kalaymodule.avmodule.feature.MotionDetect;
import com.tutk.kalaymodule.avmodule.feature.PTZControl;
import com.tutk.kalaymodule.avmodule.feature.Password;
import com.tutk.kalaymodule.avmodule.feature.Preset;
import com.tutk.kalaymodule.avmodule.feature.RecordMode;
import com.tutk.kalaymodule.avmodule.feature.SDCardFormat;
import com.tutk.kalaymodule.avmodule.feature.TimeZone;
import com.tutk.kalaymodule.avmodule.feature.VideoMode;
import com.tutk.kalaymodule.avmodule.feature.VideoQuality;
import com.tutk.kalaymodule.avmodule.feature.WiFiConfig;

public class DevSettings extends Service {

    private static final String TAG = "DevSettings";

    /**
     * All fields start null and are assigned in the constructor. Once construction finishes, none
     * is null unless a caller later overwrites it.
     */
    public Password password = null;

    public SDCardFormat sdCardFormat = null;

    public RecordMode recordMode = null;

    public PTZControl ptzControl = null;

    public EnvironmentMode environmentMode = null;

    public VideoMode videoMode = null;

    public Preset preset = null;

    public Cruise cruise = null;

    public Brightness brightness = null;

    public Contrast contrast = null;

    public TimeZone timeZone = null;

    public VideoQuality videoQuality = null;

    public MotionDetect motionDetect = null;

    public WiFiConfig wifiConfig = null;

    /**
     * Every feature receives the same pair of camera objects, and no feature depends on another
     * being built first. If any feature constructor throws, no DevSettings instance is produced at
     * all.
     */
    public DevSettings(IPCamera fCamera, Camera fIOTCCamera) {
        super("DevSettings");
        password = new Password(fCamera, fIOTCCamera);
        sdCardFormat = new SDCardFormat(fCamera, fIOTCCamera);
        recordMode = new RecordMode(fCamera, fIOTCCamera);
        ptzControl = new PTZControl(fCamera, fIOTCCamera);
        environmentMode = new EnvironmentMode(fCamera, fIOTCCamera);
        videoMode = new VideoMode(fCamera, fIOTCCamera);
        preset = new Preset(fCamera, fIOTCCamera);
        cruise = new Cruise(fCamera, fIOTCCamera);
        brightness = new Brightness(fCamera, fIOTCCamera);
        contrast = new Contrast(fCamera, fIOTCCamera);
        timeZone = new TimeZone(fCamera, fIOTCCamera);
        videoQuality = new VideoQuality(fCamera, fIOTCCamera);
        motionDetect = new MotionDetect(fCamera, fIOTCCamera);
        wifiConfig = new WiFiConfig(fCamera, fIOTCCamera);
    }

    /**
     * Getters hand back the stored feature objects themselves, not copies. Changes made through
     * one reference are therefore seen by every holder of the same field value.
     */
    public Password getPassword() {
        return password;
    }

    public SDCardFormat getSDCardFormat() {
        return sdCardFormat;
    }

    public RecordMode getRecordMode() {
        return recordMode;
    }

    public PTZControl getPTZControl() {
        return ptzControl;
    }

    public EnvironmentMode getEnvironmentMode() {
        return environmentMode;
    }

    public VideoMode getVideoMode() {
        return videoMode;
    }

    public Preset getPreset() {
        return preset;
    }

    public Cruise getCruise() {
        return cruise;
    }

    public Brightness getBrightness() {
        return brightness;
    }

    public Contrast getContrast() {
        return contrast;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public MotionDetect getMotionDetect() {
        return motionDetect;
    }

    public WiFiConfig getWiFiConfig() {
        return wifiConfig;
    }

}
