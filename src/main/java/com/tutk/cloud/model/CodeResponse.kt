/*
 * Maps a JSON "data" object onto Code, defaulting to an empty Code.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.SerializedName

data class CodeResponse(
    @SerializedName("data") val data: Code = Code(),
)
