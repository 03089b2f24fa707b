/*
 * Handles the reply to an event-count request. On success it stores data.get_event_count in the
 * shared VsaasInstance.mEventCount and chains a request for the event list over the same time
 * range, device and archive flag. A network or JSON failure instead sets mEventResponse to 2 and
 * calls onGetEventListFailed on each registered listener. The success path notifies no listener
 * here.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * The parameters, device and archive flag are kept only so they can be repeated in the follow-up
 * list request.
 */
class ApiGetAllEventCountCallback(private val mParameters: GetEventParameters, private val device: String, private val isArchieve: Boolean) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getAllEventList]: onFailure")
        VsaasInstance.mEventResponse = 2
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onGetEventListFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // capture result
        val result =  response.body?.string() ?: ""
        VsaasLogUtils.i("VsaasInstance", "[getAllEventList]: result $result")
        try {
            // parse json
            val jsonObject = JSONObject(result)

            // get data JSONObject
            val data = jsonObject.getJSONObject("data")
            VsaasInstance.mEventCount = 0
            // If the key is missing or not a number, getInt throws and the count stays at the 0
            // written just above.
            VsaasInstance.mEventCount = data.getInt("get_event_count")
            VsaasInstance.mEventResponse = 2
            VsaasInstance.apiGetAllEventList(mParameters.start_time.toLong(), mParameters.end_time.toLong(), device, isArchieve, false)
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getAllEventList]: JSONException")
            VsaasInstance.mEventResponse = 2
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetEventListFailed()
            }
        }
    }
}
