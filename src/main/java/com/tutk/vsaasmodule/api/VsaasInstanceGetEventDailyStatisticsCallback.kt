/*
 * Handles the reply to the daily event statistics request. It rebuilds the shared mEventDailyList
 * from data.getEventDailyStatistics, with one VsaasEventDailyInfo holding count, device and date
 * per entry, and then notifies every listener of success. A network failure leaves the list as it
 * was and reports failure; a JSON error also reports failure, but only after the list has been
 * cleared.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.activity.events.VsaasEventDailyInfo
import com.tutk.vsaasmodule.api.VsaasInstance.mEventDailyList
import com.tutk.vsaasmodule.api.VsaasInstance.mListenerList
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class VsaasInstanceGetEventDailyStatisticsCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[apiGetEventDailyStatistics]: onFailure")

        for (i in mListenerList.indices) mListenerList[i].onGetEventDailyFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result = if (response.body != null) response.body!!.string() else ""
        VsaasLogUtils.i("VsaasInstance", "[apiGetEventDailyStatistics]: result $result")

        try {
            // Cleared first, so a bad entry midway leaves only the entries parsed before it.
            mEventDailyList.clear()

            val obj = JSONObject(result)
            val arr = obj.getJSONObject("data").getJSONArray("getEventDailyStatistics")

            for (i in 0 until arr.length()) {
                val data = arr.getJSONObject(i)

                val info = VsaasEventDailyInfo()
                info.count = data.getInt("count")
                info.device = data.getString("device")
                info.date = data.getString("date")

                mEventDailyList.add(info)
            }

            // Listeners receive no data in this call; they read the results from mEventDailyList.
            for (i in mListenerList.indices) mListenerList[i].onGetEventDailySuccess()
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[apiGetEventDailyStatistics]: JSONException")

            for (i in mListenerList.indices) mListenerList[i].onGetEventDailyFailed()
        }
    }
}
