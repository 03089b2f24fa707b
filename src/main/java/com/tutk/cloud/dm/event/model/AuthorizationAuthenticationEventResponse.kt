/*
 * Gson model for an event list reply; result starts empty and is filled from the JSON result
 * array.
 */
package com.tutk.cloud.dm.event.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tutk.cloud.vsaas.event.model.EventInfo

class AuthorizationAuthenticationEventResponse {
    @SerializedName("result")
    @Expose
    val result = ArrayList<EventInfo>()
}
