/*
 * Models the rule events a device is certified for, as read by Gson. decodeToElement parses a
 * string, and toString writes the object back as JSON. Each event inherits hint and resourceHint
 * from RuleContent and carries one condition.
 */
package com.tutk.hestia.main.scene.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class RuleEvents {
    @SerializedName("certkey")
    val certkey = ""

    @SerializedName("created")
    val created = ""

    @SerializedName("events")
    val events = arrayListOf<Events>()

    class Events : RuleContent() {
        @SerializedName("condition")
        val condition: Condition = Condition()

        // When the JSON omits them, value stays 0 and test and signal stay empty.
        class Condition {
            @SerializedName("value")
            val value: Int = 0

            @SerializedName("test")
            val test = ""

            @SerializedName("signal")
            val signal = ""
        }
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        fun decodeToElement(content: String): RuleEvents {
            return Gson().fromJson(content, RuleEvents::class.java)
        }
    }
}
