/*
 * Handles the archived-event request by reporting only how many entries
 * data.get_archieved_event_list holds; the entries themselves are not kept. Each listener gets
 * onGetArchivedEventSuccess with that count, or onGetArchivedEventFailed on a network or JSON
 * error. Neither mEventResponse nor mEventList is touched.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ApiGetArchivedEventListCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getArchivedEventList]: onFailure $e")
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onGetArchivedEventFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // capture result
        val result = response.body?.string() ?: ""
        VsaasLogUtils.i("VsaasInstance", "[getArchivedEventList]: result $result")
        try {
            // parse json
            val jsonObject = JSONObject(result)

            // get data JSONObject
            val data = jsonObject.getJSONObject("data")
            // A missing data object or array throws JSONException and lands in the failure branch.
            // An empty array reports a count of 0.
            val get_archieved_event_list = data.getJSONArray("get_archieved_event_list")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetArchivedEventSuccess(get_archieved_event_list.length())
            }
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getArchivedEventList]: JSONException")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetArchivedEventFailed()
            }
        }
    }
}
