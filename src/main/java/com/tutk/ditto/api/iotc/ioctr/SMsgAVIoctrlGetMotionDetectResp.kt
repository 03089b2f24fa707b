/*
 * Holds the device's reply with a channel id and its motion detection sensitivity.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlGetMotionDetectResp(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var deviceChannelId: UInt =0u,
    @IntUnit(IntUnit.ByteSize.Bit32)
    var sensitivity: UInt =0u,
) : IOCtrlStruct.Resp<SMsgAVIoctrlGetMotionDetectResp> {
    override val id = 807
    override fun parseContent(content: ByteArray): SMsgAVIoctrlGetMotionDetectResp {
        // Each 32-bit annotated field takes four bytes, so the payload covers eight bytes.
        val resp = LittleEndianByteArrayParser.parse(
            content,
            SMsgAVIoctrlGetMotionDetectResp::class
        )
        // If parsing yields null, an instance with both fields zero is returned instead of null.
        return resp?: SMsgAVIoctrlGetMotionDetectResp()
    }
}
