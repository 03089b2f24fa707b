package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

/**
 * Device audio out request
 *
 * @property deviceChannelId audio output channel
 */
data class SMsgAVIoctrlGetAudioOutFormatReq(
    var deviceChannelId: UInt = 0u,
) : IOCtrlStruct.Req {
    override val id: Int
        get() = 0x032A

    var reserved: ByteArray = ByteArray(4)
    /**
     * Four bytes of channel id plus four reserved bytes; must match the length of toByteArray.
     */
    override fun size(): Int = 8
    override fun toByteArray(): ByteArray = Int32.toByteArray(deviceChannelId) + reserved
}
