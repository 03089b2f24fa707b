package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * SMsgAVIoctrlSetVideoModeResp is response of result from the struct of [SMsgAVIoctrlSetVideoModeReq]
 */
data class SMsgAVIoctrlSetVideoModeResp(
    /**
     * Channel defined
     */
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var deviceChannelId: UInt = 0u,

    /**
     * result of set mode, 0 is mean success
     */
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var result: Byte = -1,
) : IOCtrlStruct.Resp<SMsgAVIoctrlSetVideoModeResp> {
    /**
     * Three reserved bytes pad the struct to 8 bytes: a 4-byte channel, a 1-byte result and this
     * padding.
     */
    private var reserved: ByteArray = ByteArray(3)

    override val id: Int
        get() = 881

    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetVideoModeResp {
        // If parsing yields null, a default instance is returned, whose result of -1 makes
        // isSuccess false.
        return LittleEndianByteArrayParser.parse<SMsgAVIoctrlSetVideoModeResp>(
            content,
            SMsgAVIoctrlSetVideoModeResp::class,
        ) ?: SMsgAVIoctrlSetVideoModeResp()
    }

    /**
     * Return true means camera set mirror/flip mode success.
     */
    val isSuccess
        get() = result == 0.toByte()
}
