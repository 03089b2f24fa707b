/*
 * Top level of the user-info reply, with account data under result.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.SerializedName

data class AAUserResponse(
        @SerializedName("result")
        val result: AAUserInfo = AAUserInfo()
)
