/*
 * Gson model for the add-device reply; its data object carries the dmToken.
 */
package com.tutk.cloud.dm.device.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddDeviceResponse(
    @SerializedName("data")
    @Expose
    var data: AddDmToken = AddDmToken()
)
