/*
 * Describes a line-graph component read from JSON by Gson, which maps each serialized name onto a
 * field. A nested history block supplies the function used to fetch past data and the type of that
 * history. Callers read these through historyFunction and historyType. A list of scale names sits
 * beside them, and Scale.toTime turns one name into a span in milliseconds.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName

class LineGraphHistoryParser : ComponentParser() {
    /**
     * Nested history block. Overriding getFunction as public lets the outer historyFunction read
     * it.
     */
    private class History : ComponentParser() {
        @SerializedName("type")
        val type: String = ListHistoryParser.Types.ByIndex.toString()

        @SerializedName("startTimeOffset")
        val startTimeOffset: Int? = null

        public override val getFunction: Function
            get() = super.getFunction
    }

    companion object {
        // Unit is in milliseconds
        private const val HOURS = 60 * 60 * 1000

        private const val DAY = 24 * 60 * 60 * 1000

        private const val WEEK = 7 * 24 * 60 * 60 * 1000

        /**
         * The L on the last factor makes the product a Long. Thirty days is 2,592,000,000 ms,
         * above Int's maximum of 2,147,483,647, while WEEK at 604,800,000 still fits in an Int.
         */
        private const val MONTH = 30 * 24 * 60 * 60 * 1000L

        private const val YEAR = 360 * 24 * 60 * 60 * 1000L
    }

    enum class Types(private val value: String) {
        ByIndex(value = "byIndex"),
        ;

        override fun toString(): String {
            return value
        }
    }

    enum class Scale(val value: String, val time: Long) {
        Hours("Hours", HOURS.toLong()),
        Day("Day", DAY.toLong()),
        Week("Week", WEEK.toLong()),
        Month("Month", MONTH),
        Year("Year", YEAR)
        ;

        companion object {
            /**
             * Matching is exact and case-sensitive. Any other string returns Day.time.
             */
            fun toTime(value: String): Long {
                // Day has no test of its own and is reached only as the fallback. For example,
                // "Week" gives 604,800,000.
                if (value == Hours.value) {
                    return Hours.time
                } else if (value == Week.value) {
                    return Week.time
                } else if (value == Month.value) {
                    return Month.time
                } else if (value == Year.value) {
                    return Year.time
                }
                return Day.time
            }
        }

        override fun toString(): String {
            return value
        }
    }

    @SerializedName("history")
    private val history = History()

    @SerializedName("scale")
    val scale = ArrayList<String>().toMutableList()

    val historyFunction: Function
        get() = history.getFunction

    val historyType: String
        get() = history.type

    var unit: String? = null
        private set
}
