/*
 * Gson mapping of a contact sensor history response: queryID, totalCount, currentIndex,
 * queryResultCount and a list of results, each with a time and an isContacted flag. Fields missing
 * from the JSON keep the initial values shown, and the setters are private, so only
 * deserialization fills them.
 */
package com.tutk.hestia.main.control.contactsensor

import com.google.gson.annotations.SerializedName

class ContactSensorHistoryModel {
    @SerializedName("queryID")
    val queryID: Int = -1

    class Result {

        @SerializedName("time")
        var time: Long = 0L
            private set

        @SerializedName("isContacted")
        var isContacted: Boolean = false
            private set

    }

    @SerializedName("totalCount")
    var totalCount: Int = 0
        private set

    @SerializedName("currentIndex")
    var currentIndex: Int = 0
        private set

    @SerializedName("queryResultCount")
    var queryResultCount: Int = 0
        private set

    @SerializedName("results")
    val results: ArrayList<Result> = arrayListOf()

}
