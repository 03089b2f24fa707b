/*
 * Gson model wrapping a single type string, which defaults to empty.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Type(
    @SerializedName("type")
    val type: String = ""
)
