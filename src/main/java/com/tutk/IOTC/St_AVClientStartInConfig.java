package com.tutk.IOTC;

/**
 * Input settings for starting an AV client; the String fields default to null and the int fields
 * to zero until set.
 */
public class St_AVClientStartInConfig {
    public String account_or_identity = null;
    public String password_or_token = null;
    /**
     * The property indicate which cipher suites will be support,
     * ex. "LWP-DTLS-1_2-CIPHER-SUITE-ECDHE-ECDSA-AES128-GCM-SHA256".
     */
    public String dtls_cipher_suites = null;
    
    /**
     * timeout_sec(seconds)
     * Indicate the max timeout(seconds) that AVAPI connect to device.
     * The range up to 255.
     */
    public int timeout_sec;
    /**
     * Stays zero unless set, so resend is off by default only if zero means off.
     */
    public int resend;
    
    /**
     * iotc_session_id
     * Indicate the IOTC session that will be on. (Get IOTC session through IOTC_Get_SessionID().)
     */
    public int iotc_session_id;
    /**
     * Paired with iotc_session_id to pick the channel within that session.
     */
    public int iotc_channel_id;
    /**
     * The type for authentication (AVAPI_AUTHENTICATION_TYPE) used to connect between client and server.<br>
     * AUTHENTICATION_TYPE_DEFAULT is the default type, it will use default authentication type which defined by device setting.<br>
     * AUTHENTICATION_TYPE_USE_CUSTOM_KEY, user can set a custom key for validation.<br>
     */
    public int auth_type;
    public int sync_recv_data;
    /**
     * security_mode(open | dtls | lwp-dtls)
     * Indicates whether security (i.e. using DTLS or LWP-DTLS) is used in AVAPI data transmission.<br>
     */
    public int security_mode;
}
