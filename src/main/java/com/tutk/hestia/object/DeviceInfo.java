/*
 * Mutable holder for one device's identity, credentials, firmware details and connection state,
 * plus the IPCamera used for its AV link. Every string starts as "" and state starts at
 * STATE_DISCONNECT, so a fresh object holds no null except IPCamera.
 */
package com.tutk.hestia.object;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;

public class DeviceInfo {
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_DOORBELLCAM = "doorbellCam";
    public static final String TYPE_DOORDETECTOR = "doorDetector";
    public static final String TYPE_MOTIONDETECTOR = "motionDetector";
    public static final String TYPE_GATEWAY = "gateway";
    public static final String TYPE_LIGHT = "light";
    public static final String TYPE_SMARTPLUG = "smartPlug";
    public static final String TYPE_BULB = "BULB";
    /**
     * Connection codes kept in state: disconnect and the two sleep codes are negative, while
     * connecting and the two online codes are positive.
     */
    public static final int STATE_DISCONNECT = -1;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_ONLINE_GATEWAY = 2;
    public static final int STATE_ONLINE = 50;
    public static final int STATE_SLEEP = -40021;
    public static final int STATE_AWAKENING = -40022;
    public static final int MAX_CONNECT_COUNT = 3;

    //Device info.
    public String deviceType = "";
    public String dmToken = "";     // for client channel
    public String UDID = "";
    public String nebulaSecretKey = "";
    public String avToken = "";     // for client channel;
    public String authkey = "";

    public String identity = "";
    public String currentFwVer = "";
    public String newFwVer = "";
    public String lastFwVerUrl = "";
    public String displayName = "";
    public String accessToken = "";
    public String model = "";
    public String vendor = "";
    public String nodeUID = "";
    public String gatewayUID = "";
    /**
     * Holds one of the STATE_ constants above.
     */
    public int state = STATE_DISCONNECT;

    //av connect info
    public IPCamera IPCamera;
    /**
     * Volatile, so a write made on one thread is seen by reads on other threads without locking;
     * it starts true to match the initial disconnected state.
     */
    public volatile boolean isDisconnected = true;
    public boolean isCloudRecording = false;//VSaas support
    public boolean isBatteryCam = false;//Battery Cam support
}
