/*
 * Wraps one rule's Things under a type that defaults to rule.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class Todo {
    @SerializedName("type")
    var type = "rule"

    @SerializedName("things")
    var things = Things()
}
