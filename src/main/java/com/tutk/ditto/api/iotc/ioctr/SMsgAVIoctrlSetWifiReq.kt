package com.tutk.ditto.api.iotc.ioctr

/**
 * SMsgAVIoctrlSetWifiReq is using to specific set up wifi ssid, password and encrypt type.
 *
 * The response type of [SMsgAVIoctrlSetWifiResp]
 *
 * This is pure data object, using toString can have content in string format.
 */
data class SMsgAVIoctrlSetWifiReq(
    /**
     * wifi ssid name
     */
    var ssid: ByteArray = ByteArray(32),
    /**
     * password (raw string of wi-fi password)
     */
    var password: ByteArray = ByteArray(32),
    /**
     * Mode
     */
    var mode: Byte = 0,
    /**
     * Cipher type
     *
     *
     * Can use AIOCTRL_WIFIAPENC_NONE, AIOCTRL_WIFIAPENC_WEP,
     * AIOCTRL_WIFIAPENC_WPA_AES, AIOCTRL_WIFIAPENC_WPA2_AES.etc
     *
     * For example: AIOCTRL_WIFIAPENC_WPA2_AES is using AES encrypt
     */
    var enctype: Byte = 0,
) : IOCtrlStruct.Req {
    var reserved = ByteArray(10)

    /**
     * Using a [SWifiAp] and [passwordString] to initial
     */
    constructor(sWifiAp: SWifiAp, passwordString: String) : this() {
        // Bytes are copied into the 32-byte buffer, and the remaining bytes stay zero. A value
        // longer than 32 bytes makes copyInto throw IndexOutOfBoundsException.
        sWifiAp.ssid.toByteArray().copyInto(ssid)
        // The same 32-byte limit and zero fill apply to the password.
        passwordString.toByteArray().copyInto(password)
        mode = sWifiAp.mode
        enctype = sWifiAp.enctype
    }

    override val id: Int
        get() = 834

    /**
     * The layout is 32 bytes of ssid, then 32 bytes of password, then 1 byte of mode, 1 byte of
     * enctype and 10 reserved bytes.
     */
    override fun toByteArray() = ssid + password + mode + enctype + reserved

    override fun size() = 76

    /**
     * Array fields are compared by content, because data class equality would compare the array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SMsgAVIoctrlSetWifiReq

        if (!ssid.contentEquals(other.ssid)) return false
        if (!password.contentEquals(other.password)) return false
        if (mode != other.mode) return false
        if (enctype != other.enctype) return false
        if (!reserved.contentEquals(other.reserved)) return false

        return true
    }

    /**
     * The hash uses the same fields as equals, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        var result = ssid.contentHashCode()
        result = 31 * result + password.contentHashCode()
        result = 31 * result + mode
        result = 31 * result + enctype
        result = 31 * result + reserved.contentHashCode()
        return result
    }

    /**
     * The ssid and password are shown as byte lists, so the password bytes appear in plain form in
     * the output.
     */
    override fun toString(): String {
        return "SMsgAVIoctrlSetWifiReq(ssid=${ssid.contentToString()}, password=${password.contentToString()}, mode=${mode}, enctype=${enctype})"
    }
}
