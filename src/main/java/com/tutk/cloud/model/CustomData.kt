/*
 * Describes a device through optional, mutable fields mapped to JSON keys by Gson annotations;
 * every field is nullable and starts as null, so a key missing from the input leaves its field
 * null instead of filling in a default value.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomData (
    @Expose
    @SerializedName("deviceRole")
    var deviceRole: String? = null,
    @Expose
    @SerializedName("connectType")
    var connectType: String? = null,
    @Expose
    @SerializedName("deviceName")
    var deviceName: String? = null,
    @Expose
    @SerializedName("deviceType")
    var deviceType: String? = null,
    @Expose
    @SerializedName("ip")
    var ip: String? = null,
    @Expose
    @SerializedName("mac")
    var mac: String? = null,
    @Expose
    @SerializedName("order")
    var order: String? = null,
    @Expose
    @SerializedName("vendor")
    var vendor: String? = null,
    @Expose
    @SerializedName("vendorName")
    var vendorName: String? = null,
    @Expose
    @SerializedName("streamTypes")
    var streamTypes: List<String>? = null,
    @Expose
    @SerializedName("protocols")
    var protocols: List<String>? = null,
    @Expose
    @SerializedName("cloudRecording")
    var cloudRecording: Boolean? = null,
    @Expose
    @SerializedName("product")
    var product: String? = null,
    @Expose
    @SerializedName("model")
    var model: String? = null,
    @Expose @SerializedName("iotcChannels") var iotcChannels: Int? = null,
    @Expose @SerializedName("notify") var notify: Boolean? = null,
    @Expose @SerializedName("schedule") var isSchedule: Boolean? = null,
    @Expose @SerializedName("zoomStep") var isZoomStep: Boolean? = null,
)
