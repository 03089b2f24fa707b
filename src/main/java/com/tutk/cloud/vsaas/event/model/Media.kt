/*
 * Gson model for a media reply: a numeric code, a ret string and a URL.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Media(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("ret")
    val ret: String = "",
    @SerializedName("url")
    val url: String = ""
)
