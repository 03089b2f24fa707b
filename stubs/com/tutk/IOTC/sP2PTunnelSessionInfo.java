package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's tunnel session information.
 */
public class sP2PTunnelSessionInfo {
    public int nSID;
    public byte nMode;
    public int nRemotePort;
}
