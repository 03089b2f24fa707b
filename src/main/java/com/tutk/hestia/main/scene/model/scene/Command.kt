/*
 * Like Cmd, but args starts as a non-null Args object.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class Command {
    @SerializedName("func")
    var func = ""

    @SerializedName("args")
    var args: Args = Args()
}
