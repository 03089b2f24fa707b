package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's session information struct: connection mode (0 P2P, 1 relay, 2 LAN,
 * 0xFF not connected) and whether the auth key was used.
 */
public class St_SInfoEx {
    public byte Mode;
    public byte isUseAuthkey;
}
