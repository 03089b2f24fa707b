/*
 * Encodes a stream-control request with id 800 as the channel, one quality byte and three reserved
 * bytes, 8 in all.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

internal data class SMsgAVIoctrlSetStreamCtrlReq(
    var deviceChannelId: UInt = 0u,
    @VideoResolution var quality: Byte = 0,
) : IOCtrlStruct.Req {
    /**
     * toByte keeps only the low 8 bits, so 300 becomes 44; a negative channel wraps, so -1 becomes
     * 4294967295u.
     */
    constructor(
        channel: Int,
        @VideoResolution quality: Int
    ) : this(
        deviceChannelId = channel.toUInt(),
        quality = quality.toByte()
    )

    var reserved = ByteArray(3)
    override fun toByteArray(): ByteArray =
        Int32.toByteArray(deviceChannelId) +
                quality +
                reserved

    override fun size(): Int = 8
    override val id: Int get() = 800


}
