/*
 * Describes a switch component parsed from JSON, with a label resolved through ResourceParser and
 * public get and set functions.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class SwitchParser: ComponentParser() {
    companion object {
        const val NAME = "switch"
        const val VERSION = "0"
    }

    @SerializedName("label")
    private val label: String = ""

    public override val getFunction: Function
        get() = super.getFunction

    public override val setFunction: Function?
        get() = super.setFunction

    fun getLabel(resourceParser: ResourceParser): String {
        return resourceParser.getString(label)
    }

    /**
     * Checks the raw label key rather than the resolved text, so it needs no ResourceParser.
     */
    fun isLabelEmpty(): Boolean {
        return label.isEmpty()
    }
}
