/*
 * Handles the reply to the token request. On a response it reads the access and refresh tokens
 * from the JSON body and stores both in VsaasApi. It then tells every listener in
 * VsaasInstance.mListenerList that it succeeded and requests the device list and the contract
 * list. A transport failure, or a body without either key, sends onGetTokenFailed to every
 * listener instead.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.util.VsaasLogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

internal class VsaasInitCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getVsaasToken]: onFailure ")
        for (i in VsaasInstance.mListenerList.indices) {
            VsaasInstance.mListenerList[i].onGetTokenFailed()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The double-bang throws if the response has no body, and string() consumes the body, so
        // it can be read only once here.
        val result = response.body!!.string()
        // the body carries the access and refresh tokens, so only its size is logged
        VsaasLogUtils.i("VsaasInstance", "[getVsaasToken]: result length ${result.length}")

        try {
            val jsonObject = JSONObject(result)
            val accessToken = jsonObject.getString("access_token")
            val refreshToken = jsonObject.getString("refresh_token")
            // Both tokens are stored before listeners hear of success and before the device and
            // contract lists are requested.
            VsaasApi.setToken(accessToken)
            VsaasApi.setRefreshToken(refreshToken)
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetTokenSuccess()
            }
            VsaasInstance.apiGetDeviceList()
            VsaasInstance.apiGetContractList()

        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getVsaasToken]: JSONException")
            for (i in VsaasInstance.mListenerList.indices) {
                VsaasInstance.mListenerList[i].onGetTokenFailed()
            }
        }
    }
}
