/*
 * Parses the server's event list into VsaasEventInfo objects, appends them to the shared
 * VsaasInstance.mEventList, then starts the binding-server request and reports to each listener.
 * It only ever calls onGetEventListSuccess or onGetEventListFailed. mEventResponse is set to 2 on
 * network failure, success and JSON error alike.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.activity.events.VsaasEventInfo
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ApiGetAllEventListSimpleCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getAllEventList]: onFailure")
        VsaasInstance.mEventResponse = 2
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onGetEventListFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // capture result
        val result = response.body?.string() ?: ""
        // An absent body becomes an empty string, which JSONObject rejects with JSONException, so
        // it is reported as a failure just like malformed JSON.
        VsaasLogUtils.i("VsaasInstance", "[getAllEventList]: result $result")
        try {
            // parse json
            val jsonObject = JSONObject(result)

            // get data JSONObject
            val data = jsonObject.getJSONObject("data")
            val get_event_list = data.getJSONArray("get_event_list")

            // get event items
            val size = get_event_list.length()
            // start_time_ts is read as a string and parsed to Long, so "123" becomes 123L. A field
            // that is missing or of the wrong type throws JSONException, and items already added
            // stay in the list. For an empty array nothing is added, yet the binding-server
            // request and success callbacks still run.
            for (i in 0 until size) {
                // get item JSONObject
                val item = get_event_list.getJSONObject(i)

                // create new VsaasEventInfo
                val vsaasEventInfo = VsaasEventInfo()

                // get columns
                vsaasEventInfo.mTimestamp = item.getString("start_time_ts").toLong()
                vsaasEventInfo.mUdid = item.getString("device")
                vsaasEventInfo.mType = item.getInt("event_type")
                vsaasEventInfo.is_archieve = item.getBoolean("is_archieve")
                vsaasEventInfo.pk = item.getString("pk")

                // add new event into mEventList
                VsaasInstance.mEventList.add(vsaasEventInfo)
            }
            VsaasInstance.apiGetBindingServer()
            VsaasInstance.mEventResponse = 2
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetEventListSuccess()
            }
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getAllEventList]: JSONException")
            VsaasInstance.mEventResponse = 2
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetEventListFailed()
            }
        }
    }
}
