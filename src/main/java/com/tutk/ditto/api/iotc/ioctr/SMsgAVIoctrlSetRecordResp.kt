/*
 * Holds the reply to the record-setting request; 0x0311 is 785, one above the request's 784.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.IntUnit

internal data class SMsgAVIoctrlSetRecordResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)  var result: Int = -1,

    ) : IOCtrlStruct.Resp<SMsgAVIoctrlSetRecordResp> {
    private val reserved = ByteArray(4)

    override val id: Int
        get() = 0x0311
    val isSuccess: Boolean
        get() = result == 0

    /**
     * Returns a new instance built from the payload and leaves this one unchanged; isSuccess then
     * holds only when the parsed result is 0.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetRecordResp {
        return SMsgAVIoctrlSetRecordResp(
            result = Int32.toInteger(content)
        )
    }

}
