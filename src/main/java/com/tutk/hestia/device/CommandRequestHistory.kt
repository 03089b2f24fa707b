/*
 * Builds the parameter map for a history query, either continuing an existing query by its ID or
 * starting a new one over a time range.
 */
package com.tutk.hestia.device

import java.util.HashMap

import kotlin.collections.hashMapOf

/**
 * A queryId of -1 means there is no existing query; queryCount defaults to 500.
 */
class CommandRequestHistory(private val startTime: Long = 0,
                            private val endTime: Long = 0,
                            private val totalCount: Int = 500,
                            private val currentIndex: Int = 0,
                            private val queryId: Int = -1) {

    fun history(): HashMap<String, Any> {
        // Example: with queryId 7 and currentIndex 20, the result is queryID=7, granularity=1,
        // currentIndex=20, queryCount=500.
        if (queryId != -1) {
            // Otherwise times are divided by 1000 with truncation, so startTime 90500 becomes 90.
            // That branch also sends currentIndex 0 whatever value was passed in.
            return hashMapOf(
                "queryID" to queryId,
                "granularity" to 1,
                "currentIndex" to currentIndex,
                "queryCount" to totalCount)

        } else {
            // Times are sent in seconds
            return hashMapOf(
                "startTime" to startTime/1000,
                "endTime" to endTime/1000,
                "currentIndex" to 0,
                "granularity" to 1,
                "queryCount" to totalCount)
        }
    }
}
