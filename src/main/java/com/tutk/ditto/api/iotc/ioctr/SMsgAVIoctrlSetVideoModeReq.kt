package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

/**
 * SMsgAVIoctrlSetVideoModeReq is using to specific set video flip or mirror mode struct.
 * Camera will response [SMsgAVIoctrlSetVideoModeResp]
 *
 * This is pure data object, using toString can have content in string format.
 */
data class SMsgAVIoctrlSetVideoModeReq(
    /**
     * Channel defined
     */
    var deviceChannelId: UInt = 0u,

    /**
     * Mix flip and mirror mode
     */
    var mode: Byte = 0,
) : IOCtrlStruct.Req {
    var reserved = ByteArray(3)

    /**
     * Using a channel and mode to initial
     */
    constructor(channel: Int, @VideoMode mode: Int) : this(channel.toUInt(), mode.toByte())

    /**
     * Using a channel, isFlip and isMirror to initial
     *
     * This will translate mode to mix mode of mirror and flip
     */
    constructor(channel: Int, isFlip: Boolean, isMirror: Boolean) : this(channel.toUInt()) {
        // This overwrites the default mode of 0 set by the primary constructor with the combined
        // flip and mirror value.
        mode = transToVideoMode(isFlip, isMirror).toByte()
    }

    override val id: Int
        get() = 880

    /**
     * Wire layout is 4 bytes of channel, then 1 byte of mode, then 3 reserved bytes, for 8 bytes
     * in total.
     */
    override fun toByteArray() = Int32.toByteArray(deviceChannelId) + mode + reserved

    /**
     * The 8 here must match the layout that toByteArray builds: 4 + 1 + 3.
     */
    override fun size() = 8

    /**
     * The reserved bytes are left out because they carry no content.
     */
    override fun toString(): String {
        return "SMsgAVIoctrlSetVideoModeReq(deviceChannelId=$deviceChannelId, mode=$mode)"
    }
}
