package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's Nebula client description: the device's public UDID, secret id and the
 * client's identity and key.
 */
public class NebulaClientInfo {
    public String identity;
    public String psk;
    public String secret_id;
    public String public_udid;
}
