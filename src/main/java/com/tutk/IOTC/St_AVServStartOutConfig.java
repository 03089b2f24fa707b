/*
 * Plain holder for values returned when a server starts: resend and streaming settings, auth type
 * and a 256-byte identity buffer.
 */
package com.tutk.IOTC;

public class St_AVServStartOutConfig {
    public int    resend;                                      // int
    /** Up to 256 bytes */
    public byte[] account_or_identity = new byte[256];
    public int    auth_type;                                      
    public int    two_way_streaming;     //int
}
