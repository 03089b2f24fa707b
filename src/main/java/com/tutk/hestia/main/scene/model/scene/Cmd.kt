/*
 * A device command: a function name plus optional args, null until set.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class Cmd {
    @SerializedName("func")
    var func = ""

    @SerializedName("args")
    var args: Args? = null
}
