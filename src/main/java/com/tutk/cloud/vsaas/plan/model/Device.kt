/*
 * Gson model of a device's nickname and udid, both defaulting to empty strings.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("nickname")
    val nickName: String = "",
    @SerializedName("udid")
    val udid: String = ""
)
