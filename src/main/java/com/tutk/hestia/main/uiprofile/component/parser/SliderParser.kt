/*
 * Describes a slider parsed from JSON with an integer step, minimum and maximum, plus optional
 * color strings. Its label and optional drawable names are resolved through ResourceParser on each
 * call and are not cached.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class SliderParser private constructor(): ComponentParser() {
    public override val getFunction: ComponentParser.Function
        get() = super.getFunction

    public override val setFunction: ComponentParser.Function?
        get() = super.setFunction

    companion object {
        const val NAME = "slider"
        const val VERSION = "2.0"
    }

    @SerializedName("label")
    private val label: String = ""

    /**
     * Defaults when the JSON omits a key: step 1, minimum 0 and maximum 0.
     */
    @SerializedName("stepValue")
    val stepValue: Int = 1

    @SerializedName("minValue")
    val minValue: Int = 0

    @SerializedName("maxValue")
    val maxValue: Int = 0

    @SerializedName("foreColor")
    val foreColor: String? = null

    /**
     * Both colors are kept as raw strings, and nothing here parses them.
     */
    @SerializedName("backColor")
    val backColor: String? = null

    @SerializedName("foreground")
    private val foreground: String? = null

    @SerializedName("background")
    private val background: String? = null

    fun getLabel(resourceParser: ResourceParser): String {
        return resourceParser.getString(label)
    }

    /**
     * A null foreground name returns null without calling ResourceParser. getBackgroundDrawable
     * works the same way.
     */
    fun getForegroundDrawable(resourceParser: ResourceParser): Drawable? {
        return foreground?.let {
            resourceParser.getDrawable(it)
        }
    }

    fun getBackgroundDrawable(resourceParser: ResourceParser): Drawable? {
        return background?.let {
            resourceParser.getDrawable(it)
        }
    }
}
