/*
 * Pairs credential and udid strings under same-named JSON keys, defaulting both to empty.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Content(
    @Expose @SerializedName("credential") val credential: String = "",
    @Expose @SerializedName("udid") val udid: String = ""
)
