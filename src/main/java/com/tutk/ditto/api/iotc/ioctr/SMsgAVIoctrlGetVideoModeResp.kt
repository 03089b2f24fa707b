package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlGetVideoModeResp(
        // The channel id of the device in the IoT system composed of multiple devices.
        // For non-IoT devices, set to 0.
        @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
        var deviceChannelId: UInt = 0u,

        // The video mode of the device as bit flags:
        // bit 0 => Vertical, bit 1 => Horizontal
        @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
        var mode: Byte = 0
) : IOCtrlStruct.Resp<SMsgAVIoctrlGetVideoModeResp> {

    private var reserved = ByteArray(3)

    override fun parseContent(content: ByteArray): SMsgAVIoctrlGetVideoModeResp {
        // Unparseable content falls back to channel 0 with mode 0, so both isVertical and
        // isHorizontal read false.
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlGetVideoModeResp::class)
                ?: SMsgAVIoctrlGetVideoModeResp()
    }

    /**
     * Both flags can be set at once, so a device may report vertical and horizontal together.
     */
    val isVertical get() = mode.toInt() and 1 == 1
    val isHorizontal get() = mode.toInt() and 2 == 2

    override val id get() = 883
}
