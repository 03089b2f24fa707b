/*
 * Gson model for a response whose result field holds a list of scene rules, with toString
 * serialising the object back to JSON. Each SceneInfo can be turned into a trigger, schedule or
 * shortcut editing model. The conversion copies the name and, where the target model has them, the
 * enabled flag, times, weekly repeat and actions. Both classes have no-argument constructors, so
 * JSON fields that are missing keep the Kotlin defaults shown, for example repeatType "Weekly".
 */
package com.tutk.hestia.main.scene.list

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.RepeatWeekly
import com.tutk.hestia.main.scene.model.scene.Todo
import com.tutk.hestia.main.scene.schedule.AddRuleScheduleModel
import com.tutk.hestia.main.scene.shortcut.AddRuleShortcutModel
import com.tutk.hestia.main.scene.trigger.AddRuleTriggerModel

class RuleSceneList {

    @SerializedName("result")
    val result: ArrayList<SceneInfo> = ArrayList()

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {

        /**
         * Any parse failure gives an empty list instead of an exception. This includes Gson
         * returning null for empty input, which then trips the !! assertion.
         */
        fun parseFromJsonString(body: String): RuleSceneList {
            return try {
                Gson().fromJson(body, RuleSceneList::class.java)!!
            } catch (ex: Exception) {
                RuleSceneList()
            }
        }
    }

    class SceneInfo {
        @SerializedName("pk")
        var pk: String = ""

        @SerializedName("userId")
        var userId: String = ""

        @SerializedName("enabled")
        var enable: Boolean = true

        @SerializedName("name")
        var name: String = ""

        @SerializedName("todo")
        val todo = Todo()

        @SerializedName("repeatType")
        var repeatType: String = "Weekly"

        @SerializedName("repeatWeekly")
        var repeatWeekly = RepeatWeekly()

        @SerializedName("startTime")
        var startTime: String = ""

        @SerializedName("endTime")
        var endTime: String = ""

        /**
         * The source is taken as a parameter instead of being read from this instance, so the
         * receiver's own fields play no part in the result.
         */
        fun toAddRuleTriggerModel(info: SceneInfo): AddRuleTriggerModel {
            return AddRuleTriggerModel().also {
                it.name = info.name
                it.enable = info.enable
                it.startTime = info.startTime
                it.endTime = info.endTime
                it.repeatWeekly = info.repeatWeekly
                it.todo = info.todo
            }
        }

        fun toAddRuleScheduleModel(info: SceneInfo): AddRuleScheduleModel {
            return AddRuleScheduleModel().also {
                it.name = info.name
                it.enable = info.enable
                it.startTime = info.startTime
                it.endTime = info.endTime
                it.repeatWeekly = info.repeatWeekly
                it.todo.things.actions = info.todo.things.actions
            }
        }

        /**
         * The shortcut model receives only the name and the actions list; it gets no times or
         * weekly repeat.
         */
        fun toAddShortcutModel(info: SceneInfo): AddRuleShortcutModel {
            return AddRuleShortcutModel().also {
                it.name = info.name
                enable = info.enable
                it.actions = info.todo.things.actions
            }
        }
    }
}
