/*
 * Describes a text component parsed from JSON. Its label and postfix are each resolved through
 * ResourceParser on every call, and it has a public get function but no set function.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class TextParser : ComponentParser() {
    companion object {
        const val NAME = "text"
        const val VERSION = "1.0"
    }

    @SerializedName("label")
    private val label: String = ""

    @SerializedName("postfix")
    private val postfix: String = ""

    public override val getFunction: Function
        get() = super.getFunction

    fun getPostfix(resourceParser: ResourceParser): String {
        return resourceParser.getString(postfix)
    }

    fun getLabel(resourceParser: ResourceParser): String {
        return resourceParser.getString(label)
    }
}
