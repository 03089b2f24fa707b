/*
 * Outcome of an event: an integer status and a message under msg.
 */
package com.tutk.cloud.dm.tracking.model

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("status")
    val status: Int,
    @SerializedName("msg")
    val message: String
)
