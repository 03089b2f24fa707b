package com.tutk.IOTC.util;

/**
 * Stand-in for the P2P SDK's unsigned byte helper.
 */
public class Uint8 {
    public static byte[] toByteArray(int value) {
        return new byte[]{(byte) (value & 0xFF)};
    }
}
