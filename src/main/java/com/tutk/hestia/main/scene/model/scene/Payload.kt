/*
 * Carries the command with the device udid, credential and resource hint; the UDID constructor of
 * Actions fills the last three.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class Payload {
    @SerializedName("cmd")
    var cmd: Cmd = Cmd()

    @SerializedName("udid")
    var udid: String = ""

    @SerializedName("credential")
    var credential = ""

    @SerializedName("resourceHint")
    var resourceHint = ""
}
