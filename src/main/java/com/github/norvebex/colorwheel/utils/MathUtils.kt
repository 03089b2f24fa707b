package com.github.norvebex.colorwheel.utils

const val PI = 3.1415927f

/**
 * Constrains [value] to be between provided [start] and [end].
 */
internal fun <T> ensureWithinRange(value: T, start: T, end: T): T where T : Number, T : Comparable<T> {
    return value.coerceAtLeast(start).coerceAtMost(end)
}

/**
 * Converts degrees to radians using the Float PI above, so 180 gives PI and 90 gives about
 * 1.5707964.
 */
internal fun toRadians(degrees: Float): Float = (degrees / 180) * PI

internal fun toDegrees(radians: Float): Float = (radians * 180) / PI
