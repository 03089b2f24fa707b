/*
 * Holds a token reply under a result key, with token type, access token, expiry kept as a String,
 * and a scope list.
 */
package com.tutk.hestia.main.scene.model

import com.google.gson.annotations.SerializedName

class RuleTokenResponse {
    val result = TokenInfo()

    class TokenInfo {
        @SerializedName("token_type")
        val tokenType = ""

        @SerializedName("access_token")
        val accessToken: String = ""

        @SerializedName("expires_in")
        val expiresIn: String = ""

        @SerializedName("scope")
        val scope = arrayListOf<String>()
    }
}
