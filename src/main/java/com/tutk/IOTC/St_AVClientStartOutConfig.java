package com.tutk.IOTC;

/**
 * Output values reported after an AV client start; every field is an int flag or enum code.
 */
public class St_AVClientStartOutConfig {
    /**
     * Indicate which server establish with client.
     * AVAPI_SERVER_TYPE_AVAPI_SERVER(0): Setup by AVAPI server.
     * AVAPI_SERVER_TYPE_RDT_SERVER(1): Setup by RDT server.
     * AVAPI_SERVER_TYPE_UNKNOWN(2)
     */
    public int    server_type;                              // AVAPI_SERVER_TYPE(int)
    public int    resend;                                      // int
    /**
     * Indicates whether security (i.e. using DTLS or LWP-DTLS) is used in AVAPI data transmission.<br>
     * 0: security mode is OFF, 1: security mode is ON<br>
     */
    public int    security_mode;                       // int
    /**
     * Reported back as an int flag, in the same form as security_mode.
     */
    public int    sync_recv_data;                   // int
    /** 0: disable, 1: enable */
    public int    two_way_streaming;     //int
}
