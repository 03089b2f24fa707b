/*
 * Gson model pairing a sensor name with its list of Type props.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("sensor")
    val sensor: String = "",
    @SerializedName("props")
    val props: List<Type> = listOf()
)
