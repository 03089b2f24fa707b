/*
 * Middle layer of the user-info reply, holding account fields under info.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.SerializedName

data class AAUserInfo(
        @SerializedName("info")
        val info: AAUserInfoResponse = AAUserInfoResponse()
)
