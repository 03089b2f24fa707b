/*
 * Base for rule events and actions, giving both JSON hint fields empty defaults.
 */
package com.tutk.hestia.main.scene.model

import com.google.gson.annotations.SerializedName

abstract class RuleContent {
    @SerializedName("hint")
    val hint = ""

    @SerializedName("resourceHint")
    val resourceHint = ""
}
