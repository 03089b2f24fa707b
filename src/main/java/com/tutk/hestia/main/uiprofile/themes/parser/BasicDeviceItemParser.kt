/*
 * Read-only shape of a device-item theme: a raw JSON items array, empty by default, and an
 * optional icon that stays null unless populated.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.JsonElement

class BasicDeviceItemParser {
    companion object {
        const val NAME: String = "basicDeviceItem"
        const val VERSION: String = "2.0"
    }

    val items: Array<JsonElement> = arrayOf()

    var icon: JsonElement? = null
        private set
}
