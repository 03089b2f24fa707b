/*
 * Holds one string mapped to the JSON key "code", defaulting to empty.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.SerializedName

data class Code (
    @SerializedName("code")
    val code: String = "",
)
