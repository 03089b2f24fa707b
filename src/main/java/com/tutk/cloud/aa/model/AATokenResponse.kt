/*
 * Gson wrapper for token replies, holding the token under result.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.SerializedName
import com.tutk.cloud.model.TokenResponse

data class AATokenResponse(
        @SerializedName("result")
        val result: TokenResponse = TokenResponse()
)
