/*
 * Holds the device's reply with a channel id and a one-byte stream quality.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlGetStreamCtrlResp(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var deviceChannelId: UInt = 0u,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var quality: Byte = 0
) : IOCtrlStruct.Resp<SMsgAVIoctrlGetStreamCtrlResp> {

    /**
     * Declared in the body, so this array is left out of the data class's equals, copy and
     * toString.
     */
    private var reserved: ByteArray =
        ByteArray(3)
    override val id = 803
    override fun parseContent(content: ByteArray): SMsgAVIoctrlGetStreamCtrlResp {
        val resp = LittleEndianByteArrayParser.parse(
            content,
            SMsgAVIoctrlGetStreamCtrlResp::class
        )
        // If parsing yields null, an instance with both fields zero is returned instead of null.
        return resp?: SMsgAVIoctrlGetStreamCtrlResp()
    }
}
