/*
 * Holds the reply to the stream-control request, id 801, with its result filled in by the generic
 * little-endian parser.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

internal data class SMsgAVIoctrlSetStreamCtrlResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)  var result: Int = -1,
) : IOCtrlStruct.Resp<SMsgAVIoctrlSetStreamCtrlResp> {

    private val reserved = ByteArray(4)
    override val id: Int
        get() = 801

    /**
     * If the parser returns null, a default instance with result -1 is returned, so isSuccess
     * reads false and the call does not fail.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetStreamCtrlResp {
        return LittleEndianByteArrayParser.parse(
            content,
            SMsgAVIoctrlSetStreamCtrlResp::class
        ) ?: SMsgAVIoctrlSetStreamCtrlResp()
    }

    val isSuccess: Boolean
        get() = result == 0
}
