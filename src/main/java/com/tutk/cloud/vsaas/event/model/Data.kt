/*
 * Carries the media payload read from the ask_media key.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("ask_media")
    val media: Media = Media()
)
