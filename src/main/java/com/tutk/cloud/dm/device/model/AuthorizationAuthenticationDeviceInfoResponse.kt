/*
 * Gson model of a device-list response. The list is read from either a "data" or a "result" key,
 * and each entry holds its id, state, firmware, token, capabilities and a nested custom-data
 * block. Helpers split an entry's udid into a 40-character device id and a numeric channel suffix,
 * and the top-level udid property collects the distinct device ids.
 */
package com.tutk.cloud.dm.device.model

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthorizationAuthenticationDeviceInfoResponse {

    @SerializedName(value = "data", alternate = ["result"])
    val devices: ArrayList<DeviceInfo> = arrayListOf()

    /**
     * Recomputed on each access. The HashSet drops duplicates, so two channels of one device yield
     * one id, and the result does not follow the order of devices.
     */
    val udid: List<String>
        get() = HashSet<String>().apply {
            devices.forEach { add(it.deviceUdid) }
        }.toList()

    class DeviceInfo {
        @SerializedName("udid")
        @Expose
        var udid: String = ""

        @SerializedName("type")
        @Expose
        var type: String = ""

        @SerializedName("customData")
        @Expose
        val customData: CustomData = CustomData()

        @SerializedName("displayName")
        @Expose
        var displayName: String = customData.deviceName

        @SerializedName("state")
        @Expose
        var state: Int = 0

        @SerializedName("fwVer")
        @Expose
        var fwVer: String = ""

        @SerializedName(value = "dmToken", alternate = ["dmtoken"])
        @Expose
        var dmToken: String = ""

        @SerializedName("owner")
        @Expose
        var owner: String = ""

        @SerializedName("credential")
        @Expose
        var credential: String = ""

        @SerializedName("supports")
        @Expose
        val supports: ArrayList<String>? = arrayListOf()

        // Requires a udid of at least 40 characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        val deviceUdid: String
            get() = udid.substring(0, 40)

        // Expects the 40-character id followed by "@" and a number, so an id followed by "@2"
        // gives 2; a udid without that suffix makes toInt throw NumberFormatException.
        val channel: Int
            get() = udid.replace("$deviceUdid@", "").toInt()

        // The match on "vsaas" is exact and case-sensitive, and the null check covers JSON that
        // sets supports to null.
        fun isVSaaS(): Boolean = !supports.isNullOrEmpty() && supports.any { it == "vsaas" }

        class CustomData {
            @SerializedName("ip")
            @Expose
            val ip: String? = ""

            @SerializedName("mac")
            @Expose
            val mac: String? = ""

            @SerializedName("deviceName")
            @Expose
            var deviceName: String = ""

            @SerializedName("freeSize")
            @Expose
            var freeSize: Int = 0

            @SerializedName("totalSize")
            @Expose
            val totalSize: String? = ""

            @SerializedName("vendor")
            @Expose
            val vendor: String? = ""

            @SerializedName("vendorName")
            @Expose
            val vendorName: String? = ""

            @SerializedName("deviceType")
            @Expose
            val deviceType: String? = ""

            override fun toString(): String = Gson().toJson(this)
        }
    }
}
