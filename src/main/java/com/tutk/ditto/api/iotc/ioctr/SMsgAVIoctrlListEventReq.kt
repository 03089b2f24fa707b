package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

data class SMsgAVIoctrlListEventReq(
        // The channel id of the device in the IoT system composed of multiple devices.
        // For non-IoT devices, set to 0.
        private val deviceChannelId: Int,

        // The beginning moment to list the stored video
        private val startTime: Long,

        // The ending moment to list the stored video
        private val endTime: Long,

        // One of the AVIOCTRL_EVENT_* values; 0 means all events.
        private val type: Int,

        // Always set to 0
        private val status: Int = 0,
) : IOCtrlStruct.Req {

    var result: ByteArray = ByteArray(24)
    var reserved: ByteArray = ByteArray(2)

    private fun timeToByteArray(time: Long): ByteArray {
        return STimeDay(time).toByteArray()
    }

    override fun toByteArray(): ByteArray {
        // type and status are cut to one byte each, so values above 255 lose their high bits.
        return Int32.toByteArray(deviceChannelId) + timeToByteArray(startTime) + timeToByteArray(endTime) + type.toByte() + status.toByte() + reserved
    }

    override val id: Int
        get() = 792

    override fun size(): Int {
        // The size is rebuilt from the serialized bytes, so it follows any change to the STimeDay
        // length. The 24-byte result array is never sent.
        return toByteArray().size
    }
}
