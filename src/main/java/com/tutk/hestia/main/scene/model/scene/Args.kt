package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

/**
 * The argument of a rule's device command: the value it sets, e.g. true to turn a switch on.
 */
class Args {
    /**
     * Gson fills this with whatever JSON type arrives; null when the key is absent.
     */
    @SerializedName("value")
    var value: Any? = null
}
