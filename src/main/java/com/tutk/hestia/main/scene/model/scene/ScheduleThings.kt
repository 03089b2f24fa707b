/*
 * Holds the list of actions a schedule runs, empty by default.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ScheduleThings {
    @SerializedName("actions")
    var actions: ArrayList<Actions> = arrayListOf()
}
