/*
 * One tracked event: its type, a Long value under on, a Result, and an optional free-form property
 * that defaults to null.
 */
package com.tutk.cloud.dm.tracking.model

import com.google.gson.annotations.SerializedName

data class EventItem(
    @SerializedName("type")
    val type: String,
    @SerializedName("on")
    val on: Long,
    @SerializedName("result")
    val result: Result,
    @SerializedName("property")
    val property: Any? = null
)
