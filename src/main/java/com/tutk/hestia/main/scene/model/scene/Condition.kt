/*
 * A rule condition that carries only a signal name, empty by default.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class Condition {
    @SerializedName("signal")
    var signal: String = ""
}
