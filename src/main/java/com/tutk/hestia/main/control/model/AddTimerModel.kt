/*
 * Holds a timer request (name, actions, start time and device udid) that Gson writes to and reads
 * from JSON under the @SerializedName keys. toString gives that JSON text, and decodeToElement
 * parses such text back into a new instance.
 */
package com.tutk.hestia.main.control.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.Actions
import java.util.ArrayList

@Deprecated("Deprecated at 2022.08.04")
class AddTimerModel {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("actions")
    var actions: ArrayList<Actions> = arrayListOf()

    @SerializedName("startTime")
    var startTime: String = ""

    @SerializedName("udid")
    var udid: String = ""

    override fun toString(): String {
        // A new Gson is built on each call, so the output uses Gson's default compact form.
        return Gson().toJson(this)
    }

    companion object {
        fun decodeToElement(content: String): AddTimerModel {
            return Gson().fromJson(content, AddTimerModel::class.java)
        }
    }
}
