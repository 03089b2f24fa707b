/*
 * Holds the returned dmToken, which is an empty string when the reply omits it.
 */
package com.tutk.cloud.dm.device.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddDmToken(
    @SerializedName("dmToken")
    @Expose
    var dmToken: String = ""
)
