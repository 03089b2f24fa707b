/*
 * Flags for each day of the week, all false by default. In the JSON, the keys are capitalised
 * English day names, not the field names.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

class WeekDay {
    @SerializedName("Sunday")
    var sunday: Boolean = false

    @SerializedName("Monday")
    var monday: Boolean = false

    @SerializedName("Tuesday")
    var tuesday: Boolean = false

    @SerializedName("Wednesday")
    var wednesday: Boolean = false

    @SerializedName("Thursday")
    var thursday: Boolean = false

    @SerializedName("Friday")
    var friday: Boolean = false

    @SerializedName("Saturday")
    var saturday: Boolean = false
}
