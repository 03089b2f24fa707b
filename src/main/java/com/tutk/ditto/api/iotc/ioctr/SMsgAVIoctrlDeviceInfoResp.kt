/*
 * Holds the camera's answer to the device-info request, tagged with message id 0x0331.
 * parseContent gives the raw reply bytes and this class to LittleEndianByteArrayParser and returns
 * a new instance. getVersion turns the packed 32-bit firmware number into readable text. equals
 * and hashCode are written out by hand so that the reserved bytes count, compared by content.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.IntUnit.ByteSize
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * Device response after DeviceInfo is requested from camera
 *
 * @property model device type
 * @property vendor device vendor
 * @property version Firmware version
 * @property deviceChannelId device channel
 * @property total total storage capacity
 * @property free available storage capacity
 */
data class SMsgAVIoctrlDeviceInfoResp(
    @IntUnit(ByteSize.Byte16) var model: String = "",
    @IntUnit(ByteSize.Byte16) var vendor: String = "",
    @IntUnit(ByteSize.Bit32) var version: UInt = 0u,
    @IntUnit(ByteSize.Bit32) var deviceChannelId: UInt = 0u,
    @IntUnit(ByteSize.Bit32) var total: UInt = 0u,
    @IntUnit(ByteSize.Bit32) var free: UInt = 0u,
) : IOCtrlStruct.Resp<SMsgAVIoctrlDeviceInfoResp> {
    override val id: Int
        get() = 0x0331

    /**
     * This is declared in the class body, not in the constructor, so the data class's generated
     * copy and toString leave it out; equals and hashCode below add it back.
     */
    var reserved: ByteArray = ByteArray(8)
    /**
     * Returns a new object and leaves this one unchanged; when the parser yields null, an instance
     * with all default values is returned.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlDeviceInfoResp {
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlDeviceInfoResp::class)
            ?: SMsgAVIoctrlDeviceInfoResp()
    }

    fun getVersion(): String {
        var result = "v"
        for (i in 3 downTo 0) {
            result += "${(version shr (8 * i)).toByte()}${if (i != 0) "." else ""}"
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SMsgAVIoctrlDeviceInfoResp

        if (!model.contentEquals(other.model)) return false
        if (!vendor.contentEquals(other.vendor)) return false
        if (version != other.version) return false
        if (deviceChannelId != other.deviceChannelId) return false
        if (total != other.total) return false
        if (free != other.free) return false
        if (!reserved.contentEquals(other.reserved)) return false

        return true
    }

    /**
     * Mixes in the same fields as equals, with contentHashCode for reserved, so objects that are
     * equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = model.hashCode()
        result = 31 * result + vendor.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + deviceChannelId.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + free.hashCode()
        result = 31 * result + reserved.contentHashCode()
        return result
    }
}
