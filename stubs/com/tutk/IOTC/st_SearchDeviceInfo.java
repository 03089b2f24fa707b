package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's LAN search result of one IOTC device.
 */
public class st_SearchDeviceInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;
}
