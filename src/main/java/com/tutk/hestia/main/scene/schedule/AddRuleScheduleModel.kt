/*
 * Holds one weekly schedule rule and turns it to and from JSON with Gson, using each field's
 * serialized name as the key. toString writes the JSON text and decodeToElement parses it back.
 */
package com.tutk.hestia.main.scene.schedule

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.RepeatWeekly
import com.tutk.hestia.main.scene.model.scene.ScheduleTodo

class AddRuleScheduleModel {
    @SerializedName("offset")
    var offset: Int = 0

    /**
     * The Kotlin name enable maps to the JSON key "enabled".
     */
    @SerializedName("enabled")
    var enable: Boolean = true

    @SerializedName("name")
    var name: String = ""

    @SerializedName("todo")
    var todo: ScheduleTodo = ScheduleTodo()

    @SerializedName("repeatType")
    val repeatType: String = "Weekly"

    @SerializedName("repeatWeekly")
    var repeatWeekly: RepeatWeekly = RepeatWeekly()

    @SerializedName("startTime")
    var startTime: String = ""

    @SerializedName("endTime")
    var endTime: String = ""

    override fun toString(): String {
        return Gson().toJson(this)
    }
    companion object {
        /**
         * The class has a no-argument constructor because every property has a default, so keys
         * missing from content keep those defaults.
         */
        fun decodeToElement(content: String): AddRuleScheduleModel {
            return Gson().fromJson(content, AddRuleScheduleModel::class.java)
        }
    }
}
