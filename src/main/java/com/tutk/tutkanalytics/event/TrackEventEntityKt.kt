/*
 * Adds a String helper that maps an empty string to null.
 */
@file:JvmName("TrackEventEntityKt")

package com.tutk.tutkanalytics.event

internal fun String.emptyAsNull() = if (isEmpty()) null else this
