/*
 * Models a device profile from the certification API and answers capability questions from it.
 * isSupportFunction chooses a list by kind: SCHEDULE and ZOOM_STEP search the func names in
 * functions, and every other kind searches functionSets. All matching is by substring.
 * isSupportTwoWayAudio and getCloudSupportServicesKeys are built only from that check.
 */
package com.tutk.cloud.certification.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

internal const val DEVICE_PROFILE_KEY_AVAPI = "IOTCAV:"
internal const val DEVICE_PROFILE_KEY_WEBRTCEX = "webrtcEx"
internal const val DEVICE_PROFILE_KEY_WEBRTC = "webrtc"
internal const val DEVICE_PROFILE_KEY_TUNNEL = "tunnel"

/**
 * Every property has a default, so Gson can use the no-arg constructor. Keys missing from the JSON
 * keep these defaults, and iotcChannelForIotcTunnel then stays -1.
 */
data class ServerDeviceProfile(
    @SerializedName("version")
    val version: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("model")
    val model: String = "",
    @SerializedName("fwVer")
    val fwVer: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("manufacturer")
    val manufacturer: String = "",
    @SerializedName("protocols")
    val protocols: List<String> = emptyList(),
    @SerializedName("functionSets")
    val functionSets: List<String> = emptyList(),
    @SerializedName("functions")
    val functions: List<Function> = emptyList(),
    @SerializedName("iotcChannelForIotcTunnel")
    val iotcChannelForIotcTunnel: Int = -1,
    @SerializedName("exposedServices")
    val exposedServices: List<String> = emptyList()
) {
    /**
     * Each entry of functions. The return and args values are kept as raw JsonElement for callers
     * to read, and return is renamed returnX because it is a Kotlin keyword.
     */
    data class Function(
        @SerializedName("func")
        val func: String = "",
        @SerializedName("return")
        val returnX: JsonElement? = null,
        @SerializedName("args")
        val args: JsonElement? = null
    )


    fun isSupportFunction(func: ServerDeviceProfileFunctionKindName): Boolean{
        when (func) {
            ServerDeviceProfileFunctionKindName.SCHEDULE,
            ServerDeviceProfileFunctionKindName.ZOOM_STEP ->
                    functions.run {
                        if (isEmpty()) {
                            return false
                        } else {
                            forEach {
                                // This is a substring test, so any func that contains funcName
                                // counts, not only an exact match.
                                if(it.func.contains(func.funcName)) return true
                            }
                            return false
                        }
                    }
            ServerDeviceProfileFunctionKindName.STREAM,
            ServerDeviceProfileFunctionKindName.AUDIO,
            ServerDeviceProfileFunctionKindName.SPEAKER ->
                functionSets.run {
                    if(isEmpty()) {
                        return false
                    } else {
                        forEach {
                            // Any set that contains "webrtc" counts for stream, audio and speaker.
                            // For example, a single set "webrtcEx" makes all three true.
                            if(it.contains(func.funcName) || it.contains("webrtc")) {
                                return true
                            }
                        }
                        return false
                    }
                }
            else ->
                    functionSets.run {
                        if(isEmpty()) {
                            return false
                        } else {
                            forEach {
                                // Kinds not named above, such as CLOUD_RECORDING and PUSH, need a
                                // function set that contains funcName, with no webrtc shortcut.
                                if(it.contains(func.funcName)) return true
                            }
                            return false
                        }
                    }
        }
    }


    /**
     * This is true only when both AUDIO and SPEAKER match, so one webrtc set is enough for both.
     */
    fun isSupportTwoWayAudio(): Boolean{
        return isSupportFunction(ServerDeviceProfileFunctionKindName.AUDIO) &&
            isSupportFunction(ServerDeviceProfileFunctionKindName.SPEAKER)
    }

    /**
     * Keys come in a fixed order, vsaas and then push. A profile that supports only PUSH gives
     * [push], and one that supports neither gives an empty list.
     */
    fun getCloudSupportServicesKeys(): List<String>{
        return mutableListOf<String>()
                .apply {
                    if(isSupportFunction(ServerDeviceProfileFunctionKindName.CLOUD_RECORDING)) {
                        add("vsaas")
                    }
                    if(isSupportFunction(ServerDeviceProfileFunctionKindName.PUSH)) {
                        add("push")
                    }
                }
    }
}
