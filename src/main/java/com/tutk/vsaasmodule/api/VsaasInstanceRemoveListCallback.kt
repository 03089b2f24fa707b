/*
 * Reports the outcome of a device removal to every listener and, on success, reloads both the
 * device list and the contract list from the server.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.api.VsaasInstance.apiGetContractList
import com.tutk.vsaasmodule.api.VsaasInstance.apiGetDeviceList
import com.tutk.vsaasmodule.api.VsaasInstance.mListenerList
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * OkHttp callback for device removal; only an HTTP response with a successful status code counts
 * as success.
 */
class VsaasInstanceRemoveListCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[removeDevice]: onFailure $e")

        for (i in mListenerList.indices) mListenerList[i].onRemoveDeviceFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // The body may be null here and is read only for the log line; its content does not affect
        // the outcome.
        val result = response.body?.string()
        VsaasLogUtils.i("VsaasInstance", "[removeDevice]: code = " + response.code + " result = " + result)

        if (!response.isSuccessful) {
            for (i in mListenerList.indices) mListenerList[i].onRemoveDeviceFailed()
            return
        }

        for (i in mListenerList.indices) mListenerList[i].onRemoveDeviceSuccess()

        // These requests are sent only after the listeners have been told, so listeners see
        // success before the lists are reloaded.
        apiGetDeviceList()
        apiGetContractList()
    }
}
