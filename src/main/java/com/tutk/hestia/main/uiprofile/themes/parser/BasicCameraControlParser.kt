/*
 * Describes a camera-control theme as three optional sections (header, function bar and panel),
 * each a Content holding raw JSON items. Body names the keys of those sections.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.JsonElement

class BasicCameraControlParser {

    companion object {
        const val NAME: String = "basicCameraControl"
        private const val VERSION: String = "1.0"
    }

    enum class Body(val value: String) {
        Header("header"),
        FunctionBar("functionBar"),
        Panel("panel");

        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Matches by exact, case-sensitive comparison with the key string, so "header" returns
             * Header and "Header" returns null.
             */
            fun toBody(value: String): Body? {
                return values().find { it.toString() == value }
            }
        }

    }

    class Content private constructor() {
        /**
         * Read-only and empty by default; outside code cannot construct a Content.
         */
        val items: Array<JsonElement> = arrayOf()
    }

    var header: Content? = null
        private set

    var functionBar: Content? = null
        private set

    var panel: Content? = null
        private set
}
