/*
 * Extension helpers for pixel conversion, JSON-to-map conversion, byte buffer decoding, list
 * copying and mapping, string ordering and color adjustment.
 */
package com.tutk.hestia.utils.externelFunctions

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.math.roundToInt
import kotlin.text.Charsets

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Converts using the system display metrics rather than an activity's, so at density 2.0, 10f
 * becomes 20f.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
}

/**
 * Does the reverse of dpToPx by dividing pixels by density and rounding, so 45 at density 2.0
 * gives 22.5 and rounds to 23.
 */
fun Int.getDensitySize(): Int {
    return (this / Resources.getSystem().displayMetrics.density).roundToInt()
}

/**
 * Round-trips through JSON text: kotlinx serializes the element, then Gson parses that text into a
 * map.
 */
fun <K, V> JsonElement.toHashMap(): HashMap<K, V> {
    val jsonString = Json.Default.encodeToString(JsonElement.serializer(), this)
    return Gson().fromJson<HashMap<K, V>>(
        jsonString,
        object : TypeToken<HashMap<K, V>>() {}.type
    )
}

// Returns "" for an all-zero buffer, otherwise the bytes up to the first NUL as UTF-8 text.
fun ByteArray.toFormatString(): String {
    return firstOrNull { it != 0.toByte() }?.let {
        // A leading NUL gives index 0, so an empty string is decoded.
        val targetIndex = indexOf(0)
        String(if (targetIndex >= 0) copyOf(targetIndex) else this, Charsets.UTF_8)
    } ?: ""
}

fun <E> ArrayList<E>.reset(arrayList: ArrayList<E>) {
    clear()
    addAll(arrayList)
}

fun <T, E> ArrayList<E>.toArrayExtract(value: E.() -> T): ArrayList<T> {
    val result = ArrayList<T>()
    forEach {
        result.add(it.value())
    }
    return result
}

/**
 * Compares by UTF-16 code units rather than numerically, so "10".isLargerThan("9") is false.
 */
fun String.isLargerThan(comparison: String): Boolean {
    return compareTo(comparison) > 0
}

/**
 * Replaces only the HSV value component, so light is a brightness from 0 to 1. HSVToColor returns
 * a fully opaque color, so the original alpha is not kept.
 */
fun Color.light(light: Float): Color {
    val hsv = FloatArray(3)
    Color.colorToHSV(toArgb(), hsv)
    hsv[2] = light
    return Color.valueOf(Color.HSVToColor(hsv))
}

fun Color.alpha(alpha: Float): Color {
    return Color.valueOf(Color.argb(alpha, red(), green(), blue()))
}
