/*
 * Extends the list theme with device-info arguments. DeviceInfo turns its raw JSON object into an
 * ordered map of Argument entries, and each Argument derives the function call used to read its
 * value. Parsing happens on every read of arguments, so each access builds a fresh map.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.nebula.protocol.AppFunction

class BasicDeviceSettingsParser : BasicListParser() {

    var deviceInfo: DeviceInfo? = null
        private set

    class DeviceInfo private constructor(private val args: JsonElement? = null) {

        /**
         * Keeps the JSON key order. Any failure (args null, args not an object, or an entry that
         * is not an object) yields null for the whole map rather than a partial one.
         */
        val arguments: LinkedHashMap<String, Argument>? get() {
            return try {
                val arguments: LinkedHashMap<String, Argument> = LinkedHashMap()
                val items: JsonObject = args?.asJsonObject ?: throw Exception("err: args is null")
                for (key: String in items.keySet()) {
                    val argument: Argument = Gson().fromJson(items[key].asJsonObject, Argument::class.java)
                    arguments[key] = argument
                }
                arguments
            } catch (exception: Exception) {
                null
            }
        }
    }

    class Argument(
        val propertyId: String = "",
        val name: String = "value",
        private val get: JsonElement? = null
    ) {
        val function: ComponentParser.Function get() {
            val func: String? = get?.asJsonObject?.get("func")?.asString
            val args: JsonObject? = get?.asJsonObject?.get("args")?.asJsonObject

            // Chooses the function name in this order: a non-empty "func", then propertyId itself
            // when it is an app function, otherwise "get/" plus propertyId. For example,
            // propertyId "temp" with no func gives "get/temp". The "args" object, if any, is
            // passed in every case.
            return if ( !func.isNullOrEmpty() ) {
                ComponentParser.Function(func, args = args)
            } else if (AppFunction.isAppFunction(propertyId)) {
                ComponentParser.Function(propertyId, args = args)
            } else {
                ComponentParser.Function("get/${propertyId}", args = args)
            }
        }
    }

}
