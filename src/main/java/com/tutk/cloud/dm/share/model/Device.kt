/*
 * Pairs a udid with a credential for sharing; Gson still writes these private fields under their
 * serialized names.
 */
package com.tutk.cloud.dm.share.model

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("udid")
    private val udid: String,

    @SerializedName("credential")
    private val credential: String
) {
    override fun toString(): String {
        return "Device(udid=$udid, credential=$credential)"
    }
}
