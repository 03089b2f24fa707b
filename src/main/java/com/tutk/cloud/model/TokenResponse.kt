/*
 * Maps the token JSON reply onto properties through Gson; each field defaults to an empty string
 * when its key is absent.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResponse (
    @SerializedName(value = "access_token")
    @Expose
    var accessToken: String = "",

    @SerializedName(value = "refresh_token")
    @Expose
    var refreshToken: String = "",

    @SerializedName(value = "token_type")
    @Expose
    val tokenType: String = "",

    @SerializedName(value = "expires_in")
    @Expose
    val expiresIn: String = "",

    @SerializedName(value = "scope")
    @Expose
    val scope: String = ""

)
