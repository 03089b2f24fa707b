/*
 * Wraps the binding server reply under its data key, and toString renders it back to JSON with
 * Gson.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class BindingServerResponse(
    @SerializedName("data")
    val data: BindingServer = BindingServer()
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
