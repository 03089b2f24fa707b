/*
 * Carries the appid and uuid for push check-out, and toString renders both as JSON under those
 * keys.
 */
package com.tutk.cloud.dm.push.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CheckOutParameter(
    @SerializedName("appid") private val appid: String = "",
    @SerializedName("uuid") private val uuid: String = ""
) {
    /**
     * Gson reads the private fields by reflection, so they appear in the JSON even though nothing
     * else can read them.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
