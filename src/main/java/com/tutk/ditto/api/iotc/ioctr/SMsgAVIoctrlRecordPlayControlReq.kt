/*
 * Builds playback control requests whose body is three integers encoded with Int32, followed by
 * the serialized time value. Each nested subclass picks one command and param pair.
 * SMsgAVIoctrlRecordPlayControlResp.isStartSuccess tests for the same command value 16 that Start
 * and Download send.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

abstract class SMsgAVIoctrlRecordPlayControlReq private constructor(
    var deviceChannelId: Int = 0,
    var command: Int = 0,
    var param: Int = 0,
    var time: STimeDay
) : IOCtrlStruct.Req {

    /**
     * The order of the fields here is the order they appear in the byte body: channel, command,
     * param, then time.
     */
    override fun toByteArray(): ByteArray =
        Int32.toByteArray(deviceChannelId) +
                Int32.toByteArray(command) +
                Int32.toByteArray(param) +
                time.toByteArray()

    override val id: Int get() = 794

    /**
     * Fixed at 28 rather than computed from toByteArray(), so any change to how STimeDay encodes
     * itself must keep the total at 28.
     */
    override fun size(): Int = 28

    class Start(deviceChannelId: Int, time: STimeDay) :
        SMsgAVIoctrlRecordPlayControlReq(
            deviceChannelId,
            16,
            0,
            time
        ) {
        override val requestName: String get() = "PlayControlReq.Start"
    }

    class Stop(deviceChannelId: Int, time: STimeDay) :
        SMsgAVIoctrlRecordPlayControlReq(
            deviceChannelId,
            1,
            0,
            time
        ) {
        override val requestName: String get() = "PlayControlReq.Stop"
    }

    /**
     * Uses the same command as Start; only param 1 tells the two apart.
     */
    class Download(deviceChannelId: Int, time: STimeDay) :
        SMsgAVIoctrlRecordPlayControlReq(
            deviceChannelId,
            16,
            1,
            time
        ) {
        override val requestName: String get() = "PlayControlReq.Download"
    }

    class Pause(deviceChannelId: Int, time: STimeDay) :
        SMsgAVIoctrlRecordPlayControlReq(
            deviceChannelId,
            0,
            0,
            time
        ) {
        override val requestName: String get() = "PlayControlReq.Pause"
    }
}
