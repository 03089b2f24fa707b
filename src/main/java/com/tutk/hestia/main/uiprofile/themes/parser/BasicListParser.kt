/*
 * Base shape for list themes: raw JSON items plus a title key that getTitle resolves through the
 * given ResourceParser. The protected constructor limits construction to subclasses.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.JsonElement
import com.tutk.hestia.main.uiprofile.ResourceParser

open class BasicListParser protected constructor() {
    companion object {
        const val NAME: String = "basicList"
        const val VERSION: String = "2.0"
    }

    val items: Array<JsonElement> = arrayOf()
    private val title: String = ""
    fun getTitle(resourceParser: ResourceParser): String = resourceParser.getString(title)
}
