/*
 * Handles the reply to the contract-list request. A reply whose JSON parses fully rebuilds the
 * shared mPlanList, sets mContractResponse to 1 and tells every listener of success. A network
 * failure or JSON error sets it to -1 and reports failure instead. After a success it at once
 * requests all of today's events through apiGetAllEventList, so a successful contract refresh
 * chains into an event refresh.
 */
package com.tutk.vsaasmodule.api

import android.util.Log

import com.tutk.vsaasmodule.activity.plan.VsaasPlanInfo
import com.tutk.vsaasmodule.api.VsaasInstance.apiGetAllEventList
import com.tutk.vsaasmodule.api.VsaasInstance.mContractResponse
import com.tutk.vsaasmodule.api.VsaasInstance.mListenerList
import com.tutk.vsaasmodule.api.VsaasInstance.mPlanList
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException
import java.util.Calendar

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class VsaasInstanceGetContractListCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getContractList]: onFailure $e")
        mContractResponse = -1

        for (i in mListenerList.indices) mListenerList[i].onGetContractListFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result = if (response.body != null) response.body!!.string() else ""
        VsaasLogUtils.i("VsaasInstance", "[getContractList]: result $result")

        try {
            // Cleared before parsing, so if a later field is missing the list keeps only the
            // contracts read up to that point, while listeners are told of failure.
            mPlanList.clear()

            val obj = JSONObject(result)
            val arr = obj.getJSONObject("data").getJSONArray("get_contract_list")

            for (i in 0 until arr.length()) {
                val data = arr.getJSONObject(i)

                val info = VsaasPlanInfo()
                // Each getString throws JSONException when its key is absent, so one incomplete
                // contract fails the whole reply.
                info.account = data.getString("account")
                info.created = data.getString("created")
                info.description = data.getString("description")
                info.expires = data.getString("expires")
                info.nickname = data.getString("nickname")
                info.pk = data.getString("pk")
                info.plan = data.getString("plan")
                info.state = data.getString("state")
                info.vendor = data.getString("vendor")

                val devs = data.getJSONArray("devices")

                for (j in 0 until devs.length()) {
                    val devData = devs.getJSONObject(j)

                    val udid = devData.getString("udid")
                    val nickname = devData.getString("nickname")

                    // Maps each device udid to its nickname; a udid listed twice keeps the last
                    // nickname.
                    info.devices[udid] = nickname
                }

                mPlanList.add(info)
            }

            // Set before the listeners run, so any listener reading mContractResponse sees the
            // success state.
            mContractResponse = 1
            for (i in mListenerList.indices) mListenerList[i].onGetContractListSuccess()

            // Request today's events, from 00:00:00 to 23:59:59
            val today = Calendar.getInstance()
            today[Calendar.HOUR_OF_DAY] = 23
            today[Calendar.MINUTE] = 59
            today[Calendar.SECOND] = 59

            // Only hour, minute and second are set, so milliseconds keep their current value: at
            // 14:30:12.345 local time the range runs from 00:00:00.345 to 23:59:59.345 of the same
            // day.
            val endTime = today.timeInMillis
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0
            today[Calendar.SECOND] = 0

            val startTime = today.timeInMillis

            apiGetAllEventList(startTime, endTime)
            Log.d("morgan", "apiGetContractList")
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getContractList]: JSONException")
            mContractResponse = -1

            for (i in mListenerList.indices) mListenerList[i].onGetContractListFailed()
        }
    }
}
