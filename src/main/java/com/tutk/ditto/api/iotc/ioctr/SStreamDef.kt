package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * The stream def struct.
 * This struct is using by SMsgAVIoctrlGetStreamCtrlResp, SMsgAVIoctrlListEventReq and SMsgAVIoctrlListEventResp.
 * It can define stream by channel.
 *
 * You needn't set index and channel at here. It is defined by the request or response struct.
 */
class SStreamDef(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit16) var index: Short? = null,
    @IntUnit(byteSize = IntUnit.ByteSize.Bit16) var deviceChannelId: Short? = null,
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32) private val reserved: ByteArray = ByteArray(4),
) : IOCtrlStruct.Resp<SStreamDef> {
    /**
     * The layout is a 16-bit index, a 16-bit channel and 4 reserved bytes, for 8 bytes in total.
     */
    override val id: Int
        get() = 809

    override fun parseContent(content: ByteArray): SStreamDef {
        // If parsing returns null, the result has a null index and a null channel instead of
        // zeros.
        return LittleEndianByteArrayParser.parse<SStreamDef>(content, SStreamDef::class) ?: SStreamDef()
    }

    override fun toString(): String {
        return "SStreamDef(index=$index,deviceChannelId=$deviceChannelId)"
    }
}
