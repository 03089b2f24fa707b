/*
 * Holds the device and app details sent for push check-in, which Gson writes under the
 * @SerializedName keys rather than the property names, so token is written as pushToken. Every
 * field is a non-null string defaulting to empty, so an instance built with only some arguments
 * still writes all fifteen keys.
 */
package com.tutk.cloud.dm.push.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class CheckInParameter(
    @SerializedName("appid")      val appid: String = "",
    @SerializedName("uuid")       val uuid: String = "",
    @SerializedName("pushToken")  val token: String = "",
    @SerializedName("os")         val os: String = "",
    @SerializedName("appVer")     val appVer: String = "",
    @SerializedName("osVer")      val osVer: String = "",
    @SerializedName("model")      val model: String = "",
    @SerializedName("apiBase")    val apiBase: String = "",
    @SerializedName("manufacture")val manufacture: String = "",
    @SerializedName("adId")       val adId: String = "",
    @SerializedName("network")    val network: String = "",
    @SerializedName("carrier")    val carrier: String = "",
    @SerializedName("platform")   val platform: String = "",
    @SerializedName("sdk")        val sdk: String = "",
    @SerializedName("ijkplayer")  val ijkplayer: String = ""
) {
    /**
     * Returns the JSON text, using a new Gson on each call, rather than a readable debug
     * description.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
