/*
 * Minimal device-item theme shape: a read-only array of raw JSON controls, empty by default.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.JsonElement

class DefaultDeviceItemParser {
    companion object {
        const val NAME: String = "defaultDeviceItem"
        const val VERSION: String = "1.0"
    }

    val controls: Array<JsonElement> = arrayOf()
}
