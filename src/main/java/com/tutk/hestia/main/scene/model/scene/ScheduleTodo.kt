/*
 * A schedule entry whose type defaults to event and whose things hold its actions.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class ScheduleTodo {
    @SerializedName("type")
    var type: String = "event"

    @SerializedName("things")
    var things: ScheduleThings = ScheduleThings()
}
