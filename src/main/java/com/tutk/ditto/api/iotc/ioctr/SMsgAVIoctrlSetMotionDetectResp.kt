/*
 * Decodes a motion detection reply by reading a single integer from the content with Int32.
 * isSuccess holds only when that value is 0, so the default of -1 counts as failure.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.IntUnit

data class SMsgAVIoctrlSetMotionDetectResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var result: Int = -1
) : IOCtrlStruct.Resp<SMsgAVIoctrlSetMotionDetectResp> {
    private var reserved = ByteArray(4)

    val isSuccess: Boolean
        get() = result == 0

    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetMotionDetectResp =
        SMsgAVIoctrlSetMotionDetectResp(
            // result
            Int32.toInteger(content)
        )

    override val id: Int get() = 805

}
