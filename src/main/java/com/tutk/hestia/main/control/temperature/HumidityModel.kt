/*
 * Holds one page of humidity readings decoded from JSON. Callers get instances from parse and can
 * read the values but not set them, since the setters are private.
 */
package com.tutk.hestia.main.control.temperature

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class HumidityModel {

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
        /**
         * Gson fills each property by its serialized key, and a key missing from the input keeps
         * its initial value shown here.
         */
        fun parse(result: String): HumidityModel {
            return Gson().fromJson(result, HumidityModel::class.java)
        }
    }

    class Result {

        @SerializedName("humi")
        var humi = 0
            private set

        @SerializedName("time")
        var time = 0L
            private set
    }
}
