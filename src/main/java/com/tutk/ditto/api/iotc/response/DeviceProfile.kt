/*
 * Decodes a device capability profile and answers feature questions from its function-set names.
 * Most checks are substring tests over functionSets, so one entry such as webrtcEx can satisfy
 * several checks at once. getProtocolType picks a transport from the first recognized entry, and
 * its tunnel branch depends on isSupportSpeaker. Custom sets are found by a whole-string regex
 * match.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.ProtocolType.Nebula
import com.tutk.ditto.core.protocol.ProtocolType.Nebula_AV
import com.tutk.ditto.core.protocol.ProtocolType.Nebula_Tunnel
import com.tutk.ditto.core.protocol.ProtocolType.Nebula_Tunnel_Socket
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

const val DEVICE_PROFILE_KEY_TUNNEL = "tunnel"
const val DEVICE_PROFILE_KEY_WEBRTC = "webrtc"
const val DEVICE_PROFILE_KEY_WEBRTCEX = "webrtcEx"

const val DEVICE_PROFILE_KEY_AVAPI = "IOTCAV:"



@Serializable
data class DeviceProfile(
    val version: String = "",
    val name: String = "",
    val model: String = "",
    val fwVer: String = "",
    val type: String = "",
    val manufacturer: String = "",
    val p2pProtocols: List<String> = emptyList(),
    val functionSets: List<String> = emptyList(),
    val functions: List<Function> = emptyList(),
) {
    // Custom function sets are named like X_<part>_<part>
    private val CUSTOM_FUNCTION_SET_PATTERN = "X_\\w*_\\w*"

    /**
     * One entry of functions; return is a Kotlin keyword, so that JSON key maps to returnX. Both
     * payloads stay raw JsonElement and are null when absent.
     */
    @Serializable
    data class Function(
        val func: String = "",
        @SerialName("return") val returnX:
        JsonElement? = null,
        val args: JsonElement? = null
    )

    /**
     * The first entry that matches a branch decides the result, and unmatched entries are skipped
     * by continue. Example: ["tunnel", "webrtc"] returns Nebula_Tunnel_Socket, because the webrtc
     * entry makes isSupportSpeaker true. An empty list, or one with no match, falls back to
     * Nebula.
     */
    fun getProtocolType(): ProtocolType {
        for (functionSet in functionSets) {
            return when (functionSet) {
                in listOf("webrtc", "webrtcEx") -> Nebula
                in listOf("tunnel") -> {
                    if (isSupportSpeaker())
                        Nebula_Tunnel_Socket
                    else
                        Nebula_Tunnel
                }
                else -> {
                    if (functionSet.contains("IOTCAV:"))
                        Nebula_AV
                    else
                        continue
                }
            }
        }
        return Nebula
    }

    /**
     * Substring match: webrtcEx also contains webrtc, so either WebRTC set enables streaming,
     * audio and speaker.
     */
    fun isSupportStreaming(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("Streaming") || functionSet.contains("webrtc") }
    }

    fun isSupportAudio(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("audio") ||  functionSet.contains("webrtc") }
    }

    fun isSupportSpeaker(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("speaker") ||  functionSet.contains("webrtc") }
    }

    /**
     * True whenever any webrtc entry exists, since both underlying checks accept it.
     */
    fun isSupportTwoWayAudio(): Boolean {
        return isSupportAudio() && isSupportSpeaker()
    }

    fun isSupportPlayback(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("playback") }
    }

    fun isSupportCloudEvent(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("cloudRecording") }
    }

    fun isRequiredLastWill(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("serverNotification") }
    }

    fun isSupportPush(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("pushNotification") }
    }

    fun isSupportGetAllSettings(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("allSettings") }
    }

    fun isSupportOTA(): Boolean {
        return functionSets.any { functionSet -> functionSet.contains("ota") }
    }

    /**
     * matches requires the whole entry to fit; \w covers letters, digits and underscore, and
     * either part may be empty. Example: X_acme_lock matches, X_lock does not.
     */
    fun isAnyCustomFunctionSet(): Boolean {
        return functionSets.any { functionSet ->  Regex(CUSTOM_FUNCTION_SET_PATTERN).matches(functionSet) }
    }

    /**
     * Returns the matching entries in their original order, or an empty list.
     */
    fun getCustomFunctionSets(): List<String> {
        return functionSets.filter { functionSet ->  Regex(CUSTOM_FUNCTION_SET_PATTERN).matches(functionSet) }
    }


}
