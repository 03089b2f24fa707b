/*
 * Handles the reply to renaming a device. A non-success status or a network error tells every
 * listener that the update failed. A success writes the new nickname into the cached mDeviceList
 * entry, notifies the listeners and then reloads the device and contract lists.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.api.VsaasInstance.apiGetContractList
import com.tutk.vsaasmodule.api.VsaasInstance.apiGetDeviceList
import com.tutk.vsaasmodule.api.VsaasInstance.mDeviceList
import com.tutk.vsaasmodule.api.VsaasInstance.mListenerList
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * udid and nickname are kept so the cached device can be renamed once the server accepts the
 * change.
 */
class VsaasInstanceUpdateListCallback internal constructor(private val udid: String, private val nickname: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[updateDevice]: onFailure $e")

        for (i in mListenerList.indices) mListenerList[i].onUpdateDeviceFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result = if (response.body != null) response.body!!.string() else ""
        VsaasLogUtils.i("VsaasInstance", "[updateDevice]: code = " + response.code + " result = " + result)
        if (!response.isSuccessful) {
            for (i in mListenerList.indices) mListenerList[i].onUpdateDeviceFailed()
            return
        }

        // Only the first entry with a matching udid is changed; if none matches, the cache stays
        // as it is and listeners are still told of success.
        for (i in mDeviceList.indices) {
            if (mDeviceList[i].udid == udid) {
                mDeviceList[i].displayName = nickname
                break
            }
        }

        for (i in mListenerList.indices) mListenerList[i].onUpdateDeviceSuccess()

        apiGetDeviceList()
        apiGetContractList()
    }
}
