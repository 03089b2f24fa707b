/*
 * Request 882 for a channel's video mode: an 8-byte payload of the channel id through Int32, then
 * four reserved zero bytes.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

data class SMsgAVIoctrlGetVideoModeReq(
    var deviceChannelId: UInt = 0u
) : IOCtrlStruct.Req {
    var reserved: ByteArray = ByteArray(4)

    override fun toByteArray(): ByteArray {
        return Int32.toByteArray(deviceChannelId) + reserved
    }

    override val id: Int
        get() = 882

    override fun size(): Int {
        return 8
    }
}
