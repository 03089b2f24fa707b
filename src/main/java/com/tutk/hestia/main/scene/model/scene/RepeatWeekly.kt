/*
 * Weekly repeat rule, with frequency defaulting to 1 and per-day flags.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class RepeatWeekly {
    @SerializedName("frequency")
    var frequency: Int = 1

    @SerializedName("weekday")
    var weekDay: WeekDay = WeekDay()
}
