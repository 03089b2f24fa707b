/*
 * Holds one page of a plug history query as parsed by Gson: result counts, the current index, a
 * query ID and a list of entries, each pairing a summation with a time. initialization returns an
 * empty default model instead of throwing when the text cannot be parsed.
 */
package com.tutk.hestia.main.control.smartplug

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class PlugHistoryModel {
    @SerializedName("queryResultCount")
    var queryResultCount: Int = 0
        private set

    @SerializedName("totalCount")
    var totalCount: Int = 0
        private set

    @SerializedName("currentIndex")
    var currentIndex: Int = 0
        private set

    @SerializedName("results")
    val results = arrayListOf<Result>()

    class Result {
        @SerializedName("summation")
        var summation: Float = 0f

        @SerializedName("time")
        var time: Long = 0
    }

    @SerializedName("queryID")
    val queryID = -1

    companion object {
        fun initialization(content: String): PlugHistoryModel {
            return try {
                // The !! turns a null parse result into an exception, so the catch block also
                // covers that case and returns a fresh default model.
                Gson().fromJson(content, PlugHistoryModel::class.java)!!
            } catch (e: Exception) {
                PlugHistoryModel()
            }
        }
    }
}
