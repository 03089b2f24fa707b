/*
 * Holds an event's content: a channel, a content string and an integer duration, each defaulting
 * to empty or zero.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Content(
        @SerializedName("channel")
        val channel: String = "",
        @SerializedName("contentStr")
        val contentStr: String = "",
        @SerializedName("duration")
        val duration: Int = 0
)
