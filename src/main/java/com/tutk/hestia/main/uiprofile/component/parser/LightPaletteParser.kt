/*
 * Model for a light palette component that adds a brightness string and makes the inherited get
 * and set command lookups public without changing their behaviour.
 */
package com.tutk.hestia.main.uiprofile.component.parser

class LightPaletteParser private constructor() : ComponentParser() {
    companion object {
        const val NAME: String = "lightPalette"
        const val VERSION: String = "2.0"
    }

    val brightness: String? = null
    public override val getFunction: Function
        get() = super.getFunction

    public override val setFunction: Function?
        get() = super.setFunction
}
