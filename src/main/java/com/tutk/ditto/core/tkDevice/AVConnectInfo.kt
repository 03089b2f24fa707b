/*
 * Holds one AV channel's ids plus mutable liveness and send flags, which start false.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.attribute.AliveState

data class AVConnectInfo(
    val channelId: Int,
    val avIndex: Int,
    var aliveState: AliveState,
    var startSendVideo: Boolean = false,
    var startSendAudio: Boolean = false,
)
