/*
 * Mirrors the rule-engine timer response, whose data is nested under a result object. Gson fills
 * each field by its @SerializedName key.
 */
package com.tutk.hestia.main.control.model

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.Actions
import java.util.ArrayList

@Deprecated("Deprecated at 2022.08.04")
class RuleTimerModel {

    /**
     * Defaults to an empty Result, so a bare RuleTimerModel has blank strings and no actions
     * instead of a null result.
     */
    @SerializedName("result")
    val result: Result = Result()

    class Result {
        @SerializedName("pk")
        val pk: String = ""

        @SerializedName("name")
        val name: String = ""

        @SerializedName("userId")
        val userId: String = ""

        @SerializedName("startTime")
        val startTime: String = ""

        @SerializedName("endTime")
        val endTime: String = ""

        @SerializedName("cron")
        val cron: String = ""

        @SerializedName("actions")
        val actions: ArrayList<Actions> = arrayListOf()

    }
}
