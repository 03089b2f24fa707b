package com.tutk.hestia.widget

import com.tutk.hestia.main.control.smartplug.PlugHistoryModel
import com.tutk.hestia.main.uiprofile.themes.parser.BasicThermoHygrometerParser
import kotlin.math.abs

/**
 * The record whose time (in seconds) is nearest to the given time in seconds; null for an empty
 * list.
 */
fun List<PlugHistoryModel.Result>.closestValue(timeSec: Long): PlugHistoryModel.Result? =
    minByOrNull { abs(it.time - timeSec) }

/**
 * The record whose time (in seconds) is nearest to the given time in milliseconds; null for an
 * empty list.
 */
fun List<BasicThermoHygrometerParser.HistoryResult.Result>.closestValue_2(timeMs: Long): BasicThermoHygrometerParser.HistoryResult.Result? =
    minByOrNull { abs(it.time * 1000 - timeMs) }
