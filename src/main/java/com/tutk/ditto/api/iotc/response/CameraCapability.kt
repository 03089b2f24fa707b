/*
 * Models a camera's capability report as serializable data: a list of channels, each with lens and
 * video descriptions and optional audio and speaker presets. Every property has a default, so keys
 * absent from the decoded input fall back to empty lists, zeros, empty strings or null. The only
 * logic checks whether the first channel's video presets cover every
 * NebulaCommand.ResolutionQuality constant.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.api.iotc.NebulaCommand
import kotlinx.serialization.Serializable

@ComplexCommandContent
@Serializable
data class CameraCapability(
    val channels: List<Channel> = emptyList()
) {
    @Serializable
    data class Channel(
        val protocols: List<String> = emptyList(),
        val channelId: Int = 0,
        val lens: Lens = Lens(),
        val video: Video = Video(),
        val audio: Audio? = null,
        val speaker: Speaker? = null
    ) {
        /**
         * Left null on a channel when the report carries no audio section.
         */
        @Serializable
        data class Audio(
            val presets: List<Preset> = emptyList()
        ) {
            @Serializable
            data class Preset(
                val name: String = "",
                val codec: String = "",
                val sampleRate: Int = 0,
                val bitsPerSample: Int = 0,
                val channelCount: Int = 0
            )
        }

        @Serializable
        data class Lens(
            val type: String = ""
        )

        /**
         * Left null on a channel when the report carries no speaker section.
         */
        @Serializable
        data class Speaker(
            val presets: List<Preset> = emptyList()
        ) {
            @Serializable
            data class Preset(
                val name: String = "",
                val codec: String = "",
                val sampleRate: Int = 0,
                val bitsPerSample: Int = 0,
                val channelCount: Int = 0
            )
        }

        @Serializable
        data class Video(
            val codecs: List<String> = emptyList(),
            val averageBitrates: List<Int> = emptyList(),
            val presets: List<Preset> = emptyList()
        )  {
            @Serializable
            data class Preset(
                val name: String = "",
                val codec: String = "",
                val averageBitrate: Int = 0,
                val resolution: String = ""
            )

            /** True when every resolution quality has a preset of the same name. */
            fun isAllSupport(): Boolean {
                /**
                 * A preset matches a quality only when its name equals the enum constant's name
                 * exactly; the first unmatched quality returns false.
                 */
                NebulaCommand.ResolutionQuality.values().forEach { quality ->
                    if(presets.isEmpty() || presets.firstOrNull { it.name == quality.name } == null) {
                        return false
                    }
                }

                return true
            }
        }
    }

    fun isFirstChannelResolutionAllSupport(): Boolean {
        // Only the channel at index 0 is checked, and an empty channel list gives false.
        return channels.firstOrNull()?.video?.isAllSupport() ?: false
    }
}
