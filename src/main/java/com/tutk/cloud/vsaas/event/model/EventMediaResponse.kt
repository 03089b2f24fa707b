/*
 * Wraps the ask_media payload under the data key and renders itself as JSON through Gson.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class EventMediaResponse(
    @SerializedName("data")
    val data: Data = Data()
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
