/*
 * Model for a formatted text component: a format string, a default text resource key, a font size
 * and a list of arguments. Each argument carries its own propertyId and read command. It also has
 * cases whose text keys are resolved through a ResourceParser.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class FormatTextParser : ComponentParser() {
    companion object {
        const val NAME: String = "formatText"
        const val VERSION: String = "2.0"
    }

    val format: String = ""
    private val default: String = ""
    val args: Array<ArgumentsParser> = ArrayList<ArgumentsParser>().toTypedArray()
    fun getDefault(resourceParser: ResourceParser): String {
        return resourceParser.getString(default)
    }

    /**
     * Used when the JSON gives no fontSize.
     */
    val fontSize: Int = 16

    class ArgumentsParser {
        val propertyId: String = ""
        val name: String = "value"

        @SerializedName("get")
        private val getFunc: Function? = null

        @SerializedName("set")
        private val setFunc: Function? = null
        val case: Array<Case> = ArrayList<Case>().toTypedArray()
        private val readOnly: Boolean = false
        val getFunction: Function get() {
            // Unlike ComponentParser.getFunction, any get object is used as is, and propertyId
            // always gets the "get/" prefix with no app function check; an empty propertyId gives
            // "get/".
            return if (getFunc != null) getFunc else Function("get/$propertyId")
        }
    }

    class Case private constructor() {
        private val text: String = ""
        /**
         * Typed Any, so Gson fills it with a String, Double, Boolean, map or list depending on the
         * JSON value.
         */
        var value: Any? = null
            private set

        fun getText(resourceParser: ResourceParser): String {
            return resourceParser.getString(text)
        }
    }
}
