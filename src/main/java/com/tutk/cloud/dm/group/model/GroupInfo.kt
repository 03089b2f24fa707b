/*
 * One group from the server: its creation value, name, pk and devices. All fields have defaults,
 * so Kotlin also generates a no-argument constructor.
 */
package com.tutk.cloud.dm.group.model

import com.google.gson.annotations.SerializedName

data class GroupInfo(
    @SerializedName("created")
    var created:String = "",
    @SerializedName("groupName")
    var groupName:String = "",
    @SerializedName("pk")
    var pk:String = "",
    @SerializedName("devices")
    var devices:ArrayList<String> = arrayListOf())  {

    override fun toString(): String {
        return "GroupInfo(created=$created, groupName=$groupName, pk=$pk, devices=$devices)"
    }
}
