/*
 * Rewrites only the top-level keys of a JSON object into one case, leaving every value and any
 * nested keys unchanged.
 */
package com.tutk.hestia.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object ModifyJsonKeyUtil {

    fun replace(json: String, isToLowerCase: Boolean): String {
        val jsonObject = JsonParser.parseString(json).asJsonObject
        val result = JsonObject()


        for (key in jsonObject.keySet()) {
            val value = jsonObject.get(key)
            val newKey: String = if (isToLowerCase) key.lowercase() else key.uppercase()
            // Keys that fold to the same text, such as "Id" and "ID", collide, so the later one
            // overwrites the earlier.
            result.add(newKey, value)
        }
        return result.toString()
    }
}
