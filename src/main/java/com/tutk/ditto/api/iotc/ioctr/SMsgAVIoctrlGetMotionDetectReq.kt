/*
 * Builds the request for one device channel's motion detection setting.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.IntUnit

data class SMsgAVIoctrlGetMotionDetectReq(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var deviceChannelId: UInt = 0u
) : IOCtrlStruct.Req {

    var reserved: ByteArray =
        ByteArray(4)

    override val id = 806

    /**
     * Writes the channel id as a 32-bit integer followed by four reserved bytes, eight bytes in
     * total.
     */
    override fun toByteArray(): ByteArray {
        return Int32.toByteArray(deviceChannelId.toInt()) + reserved
    }

    override fun size(): Int {
        return 8
    }
}
