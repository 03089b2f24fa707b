package com.tutk.hestia.widget

import com.tutk.hestia.main.control.smartplug.PlugHistoryModel
import com.tutk.hestia.main.uiprofile.themes.parser.BasicThermoHygrometerParser
import kotlin.math.abs

/**
 * The record whose time (unix seconds) is closest to the given time in milliseconds; null for an
 * empty list.
 */
fun List<PlugHistoryModel.Result>.closestValue(timeMillis: Long): PlugHistoryModel.Result? =
    minByOrNull { abs(it.time * 1000 - timeMillis) }

/**
 * The same for temperature and humidity records.
 */
fun List<BasicThermoHygrometerParser.HistoryResult.Result>.closestValue_2(timeMillis: Long): BasicThermoHygrometerParser.HistoryResult.Result? =
    minByOrNull { abs(it.time * 1000 - timeMillis) }
