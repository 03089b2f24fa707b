/*
 * Describes a history list component parsed from JSON by Gson, named by NAME and VERSION. A nested
 * history block supplies the data function and its type. The scale array holds lowercase span
 * names that Scale.value converts to milliseconds. The case array holds Case entries, each pairing
 * display text and an optional drawable name with a value.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName

class ListHistoryParser private constructor() : ComponentParser() {
    private class History : ComponentParser() {
        @SerializedName("type")
        val type: String = Types.ByIndex.toString()

        @SerializedName("startTimeOffset")
        val startTimeOffset: Int? = null

        public override val getFunction: Function
            get() = super.getFunction
    }

    class Case {
        @SerializedName("text")
        val text: String = ""

        /**
         * Typed Any?, so Gson picks the type from the JSON: a number arrives as a Double and a
         * string as a String.
         */
        @SerializedName("value")
        val value: Any? = null

        @SerializedName("drawable")
        val drawable: String? = null
    }

    companion object {
        const val NAME = "listHistory"
        const val VERSION = "2.0"

        // Unit is in milliseconds
        private const val DAY = 24 * 60 * 60 * 1000

        private const val WEEK = 7 * 24 * 60 * 60 * 1000

        private const val MONTH = 30 * 24 * 60 * 60 * 1000L

        /**
         * YEAR counts 360 days, which is 31,104,000,000 ms, so like MONTH it needs the Long
         * suffix.
         */
        private const val YEAR = 360 * 24 * 60 * 60 * 1000L
    }

    enum class Types(private val value: String) {
        ByIndex(value = "byIndex"),
        ;

        override fun toString(): String {
            return value
        }
    }

    enum class Scale(private val value: String, private val time: Long) {
        Day("day", DAY.toLong()),
        Week("week", WEEK.toLong()),
        Month("month", MONTH),
        Year("year", YEAR)
        ;

        companion object {
            /**
             * Names here are lowercase, so "Week" falls through to Day.time, while "month" gives
             * 2,592,000,000.
             */
            fun value(value: String): Long {
                return if (value == Week.value) {
                    Week.time
                } else if (value == Month.value) {
                    Month.time
                } else if (value == Year.value) {
                    Year.time
                } else {
                    Day.time
                }
            }
        }

        override fun toString(): String {
            return value
        }
    }

    @SerializedName("history")
    private val history = History()

    /**
     * Both arrays stay empty when the JSON omits the key.
     */
    @SerializedName("scale")
    val scale = ArrayList<String>().toTypedArray()

    @SerializedName("case")
    val case = ArrayList<Case>().toTypedArray()

    val historyFunction: Function
        get() = history.getFunction

    val historyType: String
        get() = history.type
}
