/*
 * Model for an image button whose drawables depend on a named state and a style. The states JSON
 * is read as a two-level object keyed first by state and then by style (normal, highlight or
 * disabled). Its leaf is a resource key passed to ResourceParser. The three public getters share
 * one lookup, which returns null whenever a level is missing. setFunction is made public here so
 * code outside the class hierarchy can get the write command.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.graphics.drawable.Drawable
import com.google.gson.JsonElement
import com.tutk.hestia.main.uiprofile.ResourceParser

class ImageButtonParser private constructor() : ComponentParser() {
    companion object {
        const val NAME = "imageButton"
        const val VERSION = "1.0"
        private const val STATE_KEY_NORMAL = "normal"
        private const val STATE_KEY_HIGHLIGHT = "highlight"
        private const val STATE_KEY_DISABLED = "disabled"
    }

    private val states: JsonElement? = null
    val defaultConfig: DefaultConfig? = null
    /**
     * With states {"on":{"normal":"btn_on"}}, state "on" and style normal resolve "btn_on". State
     * "off" finds a null object, and the catch returns null.
     */
    private fun getDrawable(resourceParser: ResourceParser, state: String, style: String): Drawable? {
        if (states == null) {
            return null
        }
        return try {
            val stateConfig = states.asJsonObject[state]
            val src: String = stateConfig.asJsonObject[style].asString
            resourceParser.getDrawable(src)
        } catch (ignored: Exception) {
            null
        }
    }

    fun getNormalDrawable(resourceParser: ResourceParser, state: String): Drawable? {
        return getDrawable(resourceParser, state, STATE_KEY_NORMAL)
    }

    fun getHighLightDrawable(resourceParser: ResourceParser, state: String): Drawable? {
        return getDrawable(resourceParser, state, STATE_KEY_HIGHLIGHT)
    }

    fun getDisabledDrawable(resourceParser: ResourceParser, state: String): Drawable? {
        return getDrawable(resourceParser, state, STATE_KEY_DISABLED)
    }

    public override val setFunction: Function?
        get() = super.setFunction

    class DefaultConfig private constructor() {
        val state: String = ""

        @Deprecated("")
        val style: String = ""
    }
}
