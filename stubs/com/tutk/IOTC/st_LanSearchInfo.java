package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's LAN search result of one camera: its UID, IP address and port.
 */
public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;
}
