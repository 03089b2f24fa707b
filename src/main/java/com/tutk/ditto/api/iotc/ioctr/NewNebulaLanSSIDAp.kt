/*
 * Describes one access point from the second SSID list response, adding a signal strength byte and
 * a trailing reserved byte, and overrides equals and hashCode so its ByteArray fields compare by
 * content; parsing is delegated to LittleEndianByteArrayParser with the NebulaLanSSIDAp type.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NewNebulaLanSSIDAp (
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32)
    var ssid: String = "",
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    private val reservedEnd: ByteArray = byteArrayOf(1),
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var enctype: Byte = -1,
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var rssi: Byte = -1,
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    private val reserved: ByteArray = byteArrayOf(1)
) : IOCtrlStruct.Resp<NebulaLanSSIDAp> {
    override val id: Int get() = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST2_RESP.value

    override fun parseContent(content: ByteArray) : NebulaLanSSIDAp {
        return LittleEndianByteArrayParser.parse(content, NebulaLanSSIDAp::class) ?: NebulaLanSSIDAp()
    }

    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using is keeps equals symmetric should a subclass
        // appear.
        if (javaClass != other?.javaClass) return false

        // Safe after the class check, and lets the fields below be read without casts.
        other as NewNebulaLanSSIDAp

        if (ssid != other.ssid) return false
        if (!reservedEnd.contentEquals(other.reservedEnd)) return false
        if (enctype != other.enctype) return false
        if (rssi != other.rssi) return false
        if (!reserved.contentEquals(other.reserved)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + reservedEnd.contentHashCode()
        // Adding a Byte to an Int widens it with its sign, so the default enctype of -1 subtracts
        // one instead of adding 255.
        result = 31 * result + enctype
        result = 31 * result + rssi
        result = 31 * result + reserved.contentHashCode()
        return result
    }
}
