/*
 * Deserializes content into the given class. If that throws or yields null, it returns a fresh
 * instance from the class's no-argument constructor.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.Gson

class ThemeBodyParser {

    companion object {
        fun <T> parse(content: String, clazz: Class<T>): T {
            return try {
                Gson().fromJson(content, clazz)!!
            } catch (exception: Exception) {
                clazz.newInstance()
            }
        }
    }
}
