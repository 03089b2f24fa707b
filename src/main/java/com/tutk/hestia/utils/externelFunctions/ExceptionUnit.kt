/*
 * Reads typed values from an org.json JSONObject and returns the caller's default when the key is
 * missing, holds JSON null, or cannot be converted to the requested type.
 */
package com.tutk.hestia.utils.externelFunctions

import org.json.JSONException
import org.json.JSONObject

fun JSONObject.safelyGetJSONObject(keyName: String, default: JSONObject = JSONObject()): JSONObject =
    try {
        if (!has(keyName) || isNull(keyName)) default else getJSONObject(keyName)
    } catch (e: JSONException) {
        default
    }

/**
 * getString also returns numbers and booleans as text, so {"k":5} gives "5".
 */
fun JSONObject.safelyGetString(keyName: String, default: String = ""): String =
    try {
        if (!has(keyName) || isNull(keyName)) default else getString(keyName)
    } catch (e: JSONException) {
        default
    }

fun JSONObject.safelyGetBoolean(keyName: String, default: Boolean = false): Boolean =
    try {
        if (!has(keyName) || isNull(keyName)) default else getBoolean(keyName)
    } catch (e: JSONException) {
        default
    }

/**
 * org.json converts where it can: {"n":"12"} gives 12 and {"n":3.7} gives 3, while {"n":"x"}
 * throws JSONException and yields the default.
 */
fun JSONObject.safelyGetInt(keyName: String, default: Int = 0): Int =
    try {
        if (!has(keyName) || isNull(keyName)) default else getInt(keyName)
    } catch (e: JSONException) {
        default
    }

fun JSONObject.safelyGetDouble(keyName: String, default: Double = 0.0): Double =
    try {
        if (!has(keyName) || isNull(keyName)) default else getDouble(keyName)
    } catch (e: JSONException) {
        default
    }
