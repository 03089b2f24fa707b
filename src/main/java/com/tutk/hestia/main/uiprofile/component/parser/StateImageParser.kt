/*
 * Describes a state image component parsed from JSON. Its states array lists State entries, each
 * with a value, a transition and three drawable names, and default holds a value of any JSON type.
 * The class is open with a protected constructor, so only subclasses and reflection create it.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

open class StateImageParser protected constructor(): ComponentParser() {
    companion object {
        const val NAME = "stateImage"
        const val VERSION = "2.0"
    }

    class State private constructor() {
        @SerializedName("value")
        val value: Any? = null

        @SerializedName("transition")
        val transition: Any? = null

        @SerializedName("normal")
        private val normal: String = ""

        @SerializedName("highlight")
        private val highlight: String = ""

        @SerializedName("disabled")
        private val disabled: String = ""

        /**
         * Each drawable is resolved through ResourceParser on every call. There is no null check,
         * because the names are non-null strings.
         */
        fun getNormalDrawable(resourceParser: ResourceParser): Drawable? {
            return resourceParser.getDrawable(normal)
        }

        fun getHighLightDrawable(resourceParser: ResourceParser): Drawable? {
            return resourceParser.getDrawable(highlight)
        }

        fun getDisabledDrawable(resourceParser: ResourceParser): Drawable? {
            return resourceParser.getDrawable(disabled)
        }
    }

    @SerializedName("default")
    val default: Any? = null

    @SerializedName("states")
    val states = ArrayList<State>().toTypedArray()

    public override val getFunction: Function
        get() = super.getFunction

    public override val setFunction: Function?
        get() = super.setFunction
}
