/*
 * Handles the binding-server lookup for one device. It reads a host from data.get_binding_server,
 * turns it into an HTTPS URL and writes that URL onto each event in the shared
 * VsaasInstance.mEventList whose mUdid equals the device id given at construction. Listeners then
 * get onGetBindingSuccess, or onGetBindingFailed on a network or JSON error.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ApiGetBindingServerCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getBindingServer]: onFailure$e")
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onGetBindingFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // capture result
        val result = response.body?.string() ?: ""
        VsaasLogUtils.i("VsaasInstance", "[getBindingServer] result $result")

        // parse response json
        try {
            val jsonObject = JSONObject(result)
            val data = jsonObject.getJSONObject("data")
            var bindingServer = data.getString("get_binding_server")

            // generate binding server address
            bindingServer = "https://${bindingServer}/ask"
            VsaasLogUtils.i(
                "VsaasInstance",
                "[getBindingServer] bindingServer = $bindingServer"
            )

            // update the event list
            for (i in VsaasInstance.mEventList.indices) {
                val vsaasEventInfo = VsaasInstance.mEventList[i]
                if (vsaasEventInfo.mUdid == udidString) {
                    vsaasEventInfo.bindingServer = bindingServer
                }
            }
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetBindingSuccess()
            }
        } catch (e: JSONException) {
            // A parse error is logged and reported to listeners as a failure.
            VsaasLogUtils.e("VsaasInstance", "[getBindingServer]: JSONException")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetBindingFailed()
            }
        }
    }

    /**
     * The null initializer runs first, then the constructor body assigns the given device id.
     */
    private var udidString: String? = null

    constructor(udidString: String) {
        this.udidString = udidString
    }
}
