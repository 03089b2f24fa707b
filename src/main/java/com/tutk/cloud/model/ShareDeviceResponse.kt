/*
 * Holds the share records that Gson reads from a response's "data" array.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShareDeviceResponse(
    @Expose
    @SerializedName("data")
    val info: ArrayList<ShareInfo> = arrayListOf()
)
