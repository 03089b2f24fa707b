/*
 * Holds the device's reply, id 0x0381, to a storage format request. The reply bytes are parsed by
 * LittleEndianByteArrayParser into a new instance, or into defaults if parsing yields null.
 * isSuccess reads the result byte.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.IntUnit.ByteSize
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * Format response
 *
 * @property storage identify sort of category
 * @property result format result, 0 on success
 */
data class SMsgAVIoctrlFormatExtStorageResp(
    @IntUnit(ByteSize.Bit32) var storage: UInt = 0u,
    @IntUnit(ByteSize.Bit8) var result: Byte? = null,
) : IOCtrlStruct.Resp<SMsgAVIoctrlFormatExtStorageResp> {
    override val id: Int
        get() = 0x0381

    var reserved: ByteArray = ByteArray(3)
    override fun parseContent(content: ByteArray): SMsgAVIoctrlFormatExtStorageResp {
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlFormatExtStorageResp::class)
            ?: SMsgAVIoctrlFormatExtStorageResp()
    }

    /**
     * A null result, as in the default instance, counts as failure; any nonzero byte, e.g. 1, also
     * returns false.
     */
    fun isSuccess(): Boolean = result != null && result == 0.toByte()
}
