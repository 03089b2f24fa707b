/*
 * Wraps the groups the server sends under the JSON key result; the property is named devices.
 */
package com.tutk.cloud.dm.group.model

import com.google.gson.annotations.SerializedName

data class GroupListResponse(
    @SerializedName("result")
    val devices: ArrayList<GroupInfo> = arrayListOf())
{
    override fun toString(): String {
        return "GroupListResponse(devices=$devices)"
    }
}
