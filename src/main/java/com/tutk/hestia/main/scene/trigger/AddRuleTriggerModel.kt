/*
 * Holds one scheduled trigger rule as a Gson-mapped object. toString writes it as JSON under the
 * annotated keys, and decodeToElement reads such JSON back into a new instance.
 */
package com.tutk.hestia.main.scene.trigger

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.RepeatWeekly
import com.tutk.hestia.main.scene.model.scene.Todo

class AddRuleTriggerModel {
    @SerializedName("offset")
    var offset = 0

    /**
     * The Kotlin property is named enable, but Gson reads and writes it under the JSON key
     * enabled.
     */
    @SerializedName("enabled")
    var enable: Boolean = true

    @SerializedName("name")
    var name: String = ""

    @SerializedName("todo")
    var todo: Todo = Todo()

    @SerializedName("repeatType")
    var repeatType: String = "Weekly"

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
        fun decodeToElement(content: String): AddRuleTriggerModel {
            val gson = Gson()
            // The class has a no-argument constructor, so any key missing from content keeps the
            // default declared above.
            return gson.fromJson(content, AddRuleTriggerModel::class.java)
        }
    }
}
