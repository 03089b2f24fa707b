/*
 * Holds two line-graph history configurations, one for temperature and one for humidity.
 * HistoryResult flattens either kind of history model into time and value points.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.tutk.hestia.main.control.temperature.HumidityModel
import com.tutk.hestia.main.control.temperature.TemperatureHistoryModel
import com.tutk.hestia.main.uiprofile.component.parser.LineGraphHistoryParser

class BasicThermoHygrometerParser private constructor() {

    /**
     * queryId -1 and totalCount 0 are the values before any insert.
     */
    class HistoryResult(
        var queryId: Int = -1,
        var totalCount: Int = 0,
    ) {
        val results: ArrayList<Result> = arrayListOf()

        class Result(
            val time: Long = 0L,
            val value: Float = 0f,
        )

        /**
         * Overwrites queryId and totalCount with the model's values but appends to results. Two
         * inserts therefore accumulate points from both models while keeping only the last model's
         * counts.
         */
        fun insert(model: TemperatureHistoryModel): HistoryResult {
            queryId = model.queryID
            totalCount = model.totalCount

            model.results.forEach {
                results.add(Result(it.time, it.temp.toFloat()))
            }
            return this
        }

        /**
         * Same as the temperature insert but takes humi as the value. Both return this, so calls
         * can be chained.
         */
        fun insert(model: HumidityModel): HistoryResult {
            queryId = model.queryID
            totalCount = model.totalCount

            model.results.forEach {
                results.add(Result(it.time, it.humi.toFloat()))
            }
            return this
        }
    }

    companion object {
        const val NAME: String = "basicThermoHygrometer"
        const val VERSION: String = "2.0"
    }

    val thermo: LineGraphHistoryParser = LineGraphHistoryParser()
    val hygro: LineGraphHistoryParser = LineGraphHistoryParser()
}
