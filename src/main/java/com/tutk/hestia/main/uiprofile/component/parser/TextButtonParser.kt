/*
 * Describes a text button parsed from JSON, with a label resolved through ResourceParser. Only the
 * set function is made public here; getFunction is not.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class TextButtonParser : ComponentParser() {
    companion object {
        const val NAME = "textButton"
        const val VERSION = "0.6"
    }

    @SerializedName("label")
    private val label: String = ""

    public override val setFunction: Function?
        get() = super.setFunction

    fun getLabel(resourceParser: ResourceParser): String {
        return resourceParser.getString(label)
    }
}
