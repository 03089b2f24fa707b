/*
 * Builds the 8-byte requests that start or stop video, audio and speaker streams on a channel,
 * each subclass giving only its own message id.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

sealed class SMsgAVIoctrlAVStream(
    var deviceChannelId: UInt = 0u
)  : IOCtrlStruct.Req {
    var reserved: ByteArray = ByteArray(4)

    override val id: Int get() = 882

    /**
     * The channel id comes first, then the reserved bytes, which stay zero unless changed.
     */
    override fun toByteArray(): ByteArray = Int32.toByteArray(deviceChannelId) + reserved

    /**
     * Fixed rather than computed, so it equals the toByteArray length only when Int32 writes four
     * bytes.
     */
    override fun size(): Int = 8

    class StartShow(deviceChannelId: UInt) : SMsgAVIoctrlAVStream(deviceChannelId) {
        override val id: Int get() = 511
    }

    class StartSpeaker(sdkChannelId: UInt) : SMsgAVIoctrlAVStream(sdkChannelId) {
        override val id : Int get() = 848
    }

    class StartAudio(deviceChannelId: UInt) : SMsgAVIoctrlAVStream(deviceChannelId) {
        override val id : Int get() = 768
    }

    class StopShow(deviceChannelId: UInt) : SMsgAVIoctrlAVStream(deviceChannelId) {
        override val id : Int get() = 767
    }

    class StopSpeaker(sdkChannelId: UInt) : SMsgAVIoctrlAVStream(sdkChannelId) {
        override val id : Int get() = 849
    }

    class StopAudio(deviceChannelId: UInt) : SMsgAVIoctrlAVStream(deviceChannelId) {
        override val id : Int get() = 769
    }
}
