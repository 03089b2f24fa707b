/*
 * Builds AV-protocol command requests that start or stop the video, audio and speaker streams,
 * each expecting a CommandResponse. Each start/stop pair delegates to one Boolean overload, which
 * puts that flag under the payload's "value" key.
 */
package com.tutk.ditto.api.iotc

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.protocol.ProtocolType

object AVCommand {
    fun startVideo(preset: String?) = startVideo(true, preset)
    fun stopVideo() = startVideo(false, null)
    fun startVideo(isStart: Boolean, preset: String?): CommandRequest {
        // The preset goes into the payload only when starting; stopVideo, or a null preset, sends
        // just the value flag.
        val entity = if (isStart && preset != null) {
            hashMapOf("value" to true, "videoFormatPreset" to preset)
        } else {
            hashMapOf("value" to isStart)
        }
        return CommandRequest(ProtocolType.AV, "startVideo", entity, CommandResponse::class)
    }

    fun startAudio() = startAudio(true)
    fun stopAudio() = startAudio(false)
    fun startAudio(isStart: Boolean): CommandRequest {
        return CommandRequest(ProtocolType.AV, "startAudio", hashMapOf("value" to isStart), CommandResponse::class)
    }

    fun startSpeaker() = startSpeaker(true)
    fun stopSpeaker() = startSpeaker(false)
    fun startSpeaker(isStart: Boolean): CommandRequest {
        return CommandRequest(ProtocolType.AV, "startSpeaker", hashMapOf("value" to isStart), CommandResponse::class)
    }
}
