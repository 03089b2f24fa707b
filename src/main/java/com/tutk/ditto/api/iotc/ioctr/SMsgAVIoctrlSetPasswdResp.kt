/*
 * Holds the reply to the password change, with parseContent turning the payload into a result
 * code.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.IntUnit

internal data class SMsgAVIoctrlSetPasswdResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32) var result: Int = -1,
) : IOCtrlStruct.Resp<SMsgAVIoctrlSetPasswdResp> {

    private val reserved = ByteArray(4)

    override val id: Int
        get() = 819
    /**
     * The default -1 reads as failure; only a parsed 0 counts as success.
     */
    val isSuccess: Boolean
        get() = result == 0

    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetPasswdResp {
        return SMsgAVIoctrlSetPasswdResp(
            result = Int32.toInteger(content)
        )
    }
}
