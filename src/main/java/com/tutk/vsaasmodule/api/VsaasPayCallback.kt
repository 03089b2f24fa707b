/*
 * Handles the reply to a payment request. A non-empty "url" field counts as success and is passed
 * to every listener. Without a url, a "data.message" equal to "ok" counts as success with an empty
 * url, and any other message counts as failure. Transport errors and bodies that fail to parse,
 * including ones with no data object, report onVsaasPayFailed.
 */
package com.tutk.vsaasmodule.api

import android.text.TextUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

internal class VsaasPayCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[vsaasPay]: onFailure $e")
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onVsaasPayFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {

        // A missing body becomes an empty string, which JSONObject rejects with JSONException, so
        // listeners get a failure.
        val result = response.body?.string() ?: ""

        VsaasLogUtils.i("VsaasInstance", "[vsaasPay]: result = $result response = ${response.code}")

        try {
            val jsonObject = JSONObject(result)
            val url = jsonObject.optString("url")

            if (!TextUtils.isEmpty(url)) {
                for (mListener in VsaasInstance.mListenerList) {
                    mListener.onVsaasPaySuccess(url)
                }
            } else {
                val data = jsonObject.getJSONObject("data")
                val message = data.getString("message")
                if (message == "ok") {
                    for (i in VsaasInstance.mListenerList.indices) {
                        // The url is always empty on this branch, because optString returns an
                        // empty string for an absent key.
                        VsaasInstance.mListenerList[i].onVsaasPaySuccess(url)
                    }
                } else {
                    for (i in VsaasInstance.mListenerList.indices) {
                        VsaasInstance.mListenerList[i].onVsaasPayFailed()
                    }
                }
            }
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[vsaasPay]: JSONException")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onVsaasPayFailed()
            }
        }
    }
}
