/*
 * Holds one device entry for push mapping, with Gson field names; interval defaults to "0" and
 * alias to an empty string.
 */
package com.tutk.cloud.push.model

import com.google.gson.annotations.SerializedName

data class DeviceModel(
    @SerializedName("udid")val udid:String,
    @SerializedName("interval")val interval:String = "0",
    @SerializedName("alias")val alias:String = "",
    @SerializedName("customized_payload")val customizedPayload:String? = null
)
