/*
 * Builds fixed eight-byte command requests: each nested subclass fixes only the control byte and a
 * request name, and the shared base serializes six single-byte fields followed by two reserved
 * bytes. The private constructor means callers can only pick a subclass and pass a channel.
 */
package com.tutk.ditto.api.iotc.ioctr

abstract class SMsgAVIoctrlPtzCmd private constructor(
    var control: Byte,
    val speed: Byte = 8,
    var point: Byte = 0,
    var limit: Byte = 0,
    var aux: Byte = 0,
    var deviceChannelId: Byte
) : IOCtrlStruct.Req {
    /**
     * Nothing here writes to this array, so the two trailing bytes stay zero unless a caller
     * replaces or edits it.
     */
    var reserved = ByteArray(2)

    /**
     * Six single bytes plus the two reserved bytes make eight, which matches size().
     */
    override fun toByteArray(): ByteArray =
        byteArrayOf(control, speed, point, limit, aux, deviceChannelId) + reserved

    override val id: Int get() = 4097

    override fun size(): Int = 8

    class Left(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            3,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.Left"
    }

    class Right(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            6,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.Right"
    }

    class Up(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            1,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.Up"
    }

    class Down(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            2,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.Down"
    }

    class ZoomIn(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            23,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.ZoomIn"
    }

    class ZoomOut(deviceChannelId: Int) :
        SMsgAVIoctrlPtzCmd(
            24,
            deviceChannelId = deviceChannelId.toByte()
        ) {
        override val requestName: String get() = "PtzCmd.ZoomOut"
    }
}
