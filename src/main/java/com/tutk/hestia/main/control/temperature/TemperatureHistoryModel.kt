/*
 * Holds one page of temperature history decoded from JSON, with the same paging fields as the
 * humidity model but a temp value in each result; the setters are private, so callers only read
 * it.
 */
package com.tutk.hestia.main.control.temperature

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class TemperatureHistoryModel {

    @SerializedName("currentIndex")
    var currentIndex = 0
        private set

    @SerializedName("queryResultCount")
    var queryResultCount = 0
        private set

    @SerializedName("totalCount")
    var totalCount = 0
        private set

    @SerializedName("results")
    val results = arrayListOf<Result>()

    @SerializedName("queryID")
    val queryID = -1

    companion object {
        fun parse(result: String): TemperatureHistoryModel {
            return Gson().fromJson(result, TemperatureHistoryModel::class.java)
        }
    }

    class Result {

        @SerializedName("temp")
        var temp = 0
            private set

        /**
         * time is a Long, so it can hold values beyond the Int range.
         */
        @SerializedName("time")
        var time = 0L
            private set
    }
}
