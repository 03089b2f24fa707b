/*
 * Gson model that holds a nested result object with a single url string.
 */
package com.tutk.hestia.main.uiprofile.utils

import com.google.gson.annotations.SerializedName

data class GetResourcePackResponse(
    @SerializedName("result")
    val result: Result = Result()
) {
    data class Result(
        @SerializedName("url")
        val url: String = ""
    )
}
