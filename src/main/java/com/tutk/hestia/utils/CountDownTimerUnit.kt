/*
 * Stores a timer's light action and duration in seconds and round-trips them through a two-element
 * int array: the action's ordinal (or -1 for null), then the seconds.
 */
package com.tutk.hestia.utils

import com.tutk.hausetopia.android.R

class CountDownTimerUnit {
    var actionType : ActionType? = null
    var durationOfSec = 0

    enum class ActionType(val id: String, val resId: Int) {
        LIGHT_OFF("off", R.string.event_timer_sheet_off), LIGHT_ON("on", R.string.event_timer_sheet_on), NONE("none", 0);

        companion object{
            fun getTypeFromId(id: String) : ActionType?{
                return values().firstOrNull { it.id == id }
            }
        }
    }

    /**
     * For example, [1, 30] gives LIGHT_ON for 30 seconds; a first element outside -1..2 throws.
     */
    fun set(data: IntArray){
        actionType = if(data[0] == -1) {
            null
        } else {
            ActionType.values()[data[0]]
        }

        durationOfSec = data[1]
    }

    fun toIntArray() : IntArray{
        return intArrayOf(actionType?.ordinal ?: -1, durationOfSec)
    }

    override fun toString(): String {
        return "ActionType: $actionType, duration: $durationOfSec"
    }
}
