/*
 * Builds a request of two unsigned values, each written through Int32 after being reinterpreted as
 * a signed Int, so 4294967295u goes out as -1.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

data class SMsgAVIoctrlSetMotionDetectReq(
    var deviceChannelId: UInt = 0u,
    var sensitivity: UInt = 0u,
) : IOCtrlStruct.Req {

    override fun toByteArray(): ByteArray =
        Int32.toByteArray(deviceChannelId.toInt()) +
                Int32.toByteArray(sensitivity.toInt())

    override val id: Int get() = 804

    override fun size(): Int = 8
}
