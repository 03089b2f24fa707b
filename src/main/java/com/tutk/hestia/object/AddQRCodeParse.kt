/*
 * Holds the fields Gson reads from a device QR code's JSON, where one- or two-letter keys map to
 * named properties; any missing key leaves its property null.
 */
package com.tutk.hestia.`object`

import com.google.gson.annotations.SerializedName

class AddQRCodeParse {
    @SerializedName("b")
    var bluetoothName: String? = null

    @SerializedName("u")
    var uuid:String? = null

    @SerializedName("c")
    var pinCode:String? = null

    @SerializedName("p")
    var protocol: ArrayList<String>? = null

    @SerializedName("w")
    var apModeSSid:String? = null

    @SerializedName("wp")
    var apModePassword:String? = null
}
