/*
 * Holds the event list read from get_event_list, which is empty when absent.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class Events (
    @SerializedName("get_event_list")
    val events: List<EventInfo> = arrayListOf()
)
