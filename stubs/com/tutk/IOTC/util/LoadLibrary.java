package com.tutk.IOTC.util;

/**
 * Stand-in for the P2P SDK's library loader; TRACE tells whether its native trace log is on.
 */
public class LoadLibrary {
    public static boolean TRACE = false;
}
