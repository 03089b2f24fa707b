/*
 * Describes one rule: the device udid and hints, a single condition and the actions to run. Every
 * field defaults to empty.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Things {
    @SerializedName("udid")
    var udid: String = ""

    @SerializedName("hint")
    var hint = ""

    @SerializedName("resourceHint")
    var resourceHint = ""

    @SerializedName("condition")
    var condition: Condition = Condition()

    @SerializedName("actions")
    var actions: ArrayList<Actions> = arrayListOf()
}
