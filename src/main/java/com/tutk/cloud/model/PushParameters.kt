package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The PushParameters class represents push notification parameters.
 * @param appid The application ID.
 * @param uuid The UUID.
 * @param pushToken The push token.
 * @param os The operating system.
 * @param appVer The application version.
 * @param osVer The operating system version.
 * @param model The model.
 */
data class PushParameters(
    @Expose
    @SerializedName("appid")
    val appid: String = "",
    @Expose
    @SerializedName("uuid")
    val uuid: String = "",
    @Expose
    @SerializedName("pushToken")
    val pushToken: String = "",
    @Expose
    @SerializedName("os")
    val os: String = "Android",
    @Expose
    @SerializedName("appVer")
    val appVer: String = "",
    @Expose
    @SerializedName("osVer")
    val osVer: String = "",
    @Expose
    @SerializedName("model")
    val model: String = ""
)
