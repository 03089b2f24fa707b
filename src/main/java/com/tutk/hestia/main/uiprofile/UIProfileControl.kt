/*
 * Holds the control section of a UI profile: a theme, a refresh interval and a free-form JSON body
 * whose protocol and protocolArgs entries are read on demand. The getters wrap JSON access in
 * try/catch, so a missing key or wrong JSON type gives an empty string or null instead of an
 * exception. The body travels through a Parcel as JSON text.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.meida.StreamingProtocol

@Suppress("DEPRECATION")
class UIProfileControl() : Parcelable {
    @SerializedName("theme")
    var theme: String = ""
        private set
    @SerializedName("body")
    var body: JsonElement = JsonObject()
        private set
    var refreshInterval: Int = 0
        private set

    /**
     * Returns "" when body is not an object, has no protocol key, or protocol is not a string.
     */
    private fun getProtocol(): String = try {
        body.asJsonObject.get("protocol").asString.orEmpty()
    } catch (e: Exception) {
        ""
    }

    private fun getProtocolArgs(): JsonObject? = try {
        body.asJsonObject.get("protocolArgs").asJsonObject
    } catch (e: Exception) {
        null
    }

    fun getVideoType(): VideoType? = try {
        getProtocolArgs()?.let {
            val type = it.get("videoType").asString
            VideoType.getVideoTypeFromString(type)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * A blank protocol gives null. Otherwise Webrtc's key is checked before AVAPI's, and a value
     * matching neither also gives null.
     */
    fun getSpecifyProtocol(): StreamingProtocol? {
        val proto = getProtocol()
        return if (proto.isBlank()) {
            null
        } else if (proto in StreamingProtocol.Webrtc.key) {
            StreamingProtocol.Webrtc
        } else if (proto in StreamingProtocol.AVAPI.key) {
            StreamingProtocol.AVAPI
        } else {
            null
        }
    }

    fun getWebRTCSpecifyChannel(): Int? = try {
        // Unlike getSpecifyProtocol, this is an exact, case-sensitive match on "webrtc". A missing
        // or non-integer channelId yields null through the catch.
        if (getProtocol() == "webrtc") {
            getProtocolArgs()?.get("channelId")?.asInt
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Reads fields in the order writeToParcel writes them: theme, refreshInterval, then body as
     * JSON text.
     */
    constructor(parcel: Parcel) : this() {
        theme = parcel.readString().orEmpty()
        refreshInterval = parcel.readInt()
        val bodyText = parcel.readString()
        body = Gson().fromJson(bodyText, JsonElement::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(theme)
        parcel.writeInt(refreshInterval)
        parcel.writeString(Gson().toJson(body))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfileControl> {
        override fun createFromParcel(parcel: Parcel): UIProfileControl {
            return UIProfileControl(parcel)
        }

        override fun newArray(size: Int): Array<UIProfileControl?> {
            return arrayOfNulls(size)
        }

        fun decodeToElement(data: String): UIProfileControl = try {
            Gson().fromJson(data, UIProfileControl::class.java)
        } catch (e: Exception) {
            UIProfileControl()
        }
    }

    enum class VideoType(private val value: String) {
        Normal("normal"),
        ObjectTracking("objectTracking");

        companion object {
            /**
             * Unknown strings map to Normal: "objectTracking" gives ObjectTracking, but "tracking"
             * gives Normal. getVideoType therefore returns null only when protocolArgs or
             * videoType is absent or unreadable.
             */
            fun getVideoTypeFromString(value: String) : VideoType {
                for (videoType in VideoType.values()) {
                    if (videoType.value == value) {
                        return videoType
                    }
                }
                return Normal
            }
        }
    }
}
