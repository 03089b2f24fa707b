/*
 * Holds a device's live-streaming capabilities as a kotlinx-serializable response: protocol
 * strings plus, per channel, stream-type strings, matching the constants below.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

const val STREAM_TYPE_VIDEO = "video"
const val STREAM_TYPE_SUBVIDEO = "subVideo"
const val STREAM_TYPE_AUDIO = "audio"
const val STREAM_TYPE_AUDIOANDVIDEO = "audioAndVideo"
const val STREAM_TYPE_AUDIOANDSUBVIDEO = "audioAndSubVideo"

const val LIVE_PROTOCOL_WEBRTC = "webrtc"
const val LIVE_PROTOCOL_IOTC_AV = "iotc-av"
const val LIVE_PROTOCOL_RTSP_IOTC_TUNNEL = "rtsp-iotc-tunnel"

@Serializable
data class LiveCapabilities(
    val protocol: List<String> = emptyList(),
    val channels: List<Channel> = emptyList()
) {
    /**
     * A missing channelId decodes as 0, but an explicit JSON null stays null.
     */
    @Serializable
    data class Channel(
        val channelId: Int? = 0,
        val streamType: List<String> = emptyList()
    )
}
