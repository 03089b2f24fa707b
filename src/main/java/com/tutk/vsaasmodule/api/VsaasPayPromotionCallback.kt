/*
 * Handles the reply to a promotional payment. When "data.message" equals "ok", every listener gets
 * onVsaasPaySuccess with an empty string. Any other message, a network failure or a body without
 * that shape gives onVsaasPayFailed. Unlike the plain payment callback, it never looks for a url.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.util.VsaasLogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

internal class VsaasPayPromotionCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[vsaasPayPromotion]: onFailure $e")
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onVsaasPayFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // An absent body becomes an empty string, which fails to parse and so reports failure.
        val result = response.body?.string() ?: ""

        VsaasLogUtils.i("VsaasInstance", "[vsaasPayPromotion]: result $result")

        try {
            val jsonObject = JSONObject(result)
            val bean = jsonObject.getJSONObject("data")
            val message = bean.getString("message")
            // The comparison is case-sensitive, so "OK" counts as failure.
            if (message == "ok") {
                for (i in VsaasInstance.mListenerList.indices) {
                    VsaasInstance.mListenerList[i].onVsaasPaySuccess("")
                }
            } else {
                for (i in VsaasInstance.mListenerList.indices) {
                    VsaasInstance.mListenerList[i].onVsaasPayFailed()
                }
            }
        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[vsaasPayPromotion]: JSONException")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onVsaasPayFailed()
            }
        }
    }
}
