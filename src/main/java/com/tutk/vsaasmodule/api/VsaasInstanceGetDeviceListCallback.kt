/*
 * Handles the reply to the device-list request by rebuilding the shared mDeviceList from the JSON
 * array under "data", one VsaasDeviceInfo per entry, and then telling every listener how many
 * devices it holds. A network failure or malformed JSON notifies listeners of failure; after a
 * network failure the list keeps its earlier contents.
 */
package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.activity.devices.VsaasDeviceInfo
import com.tutk.vsaasmodule.api.VsaasInstance.mDeviceList
import com.tutk.vsaasmodule.api.VsaasInstance.mListenerList
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class VsaasInstanceGetDeviceListCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getDeviceList]: onFailure $e")

        for (i in mListenerList.indices) mListenerList[i].onGetDevicesFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result = if (response.body != null) response.body!!.string() else ""
        VsaasLogUtils.i("VsaasInstance", "[getDeviceList]: code = " + response.code + " result = " + result)

        try {
            // Emptied before parsing, so a JSON error after some entries leaves only those entries
            // in the list.
            mDeviceList.clear()

            val obj = JSONObject(result)
            val arr = obj.getJSONArray("data")

            for (i in 0 until arr.length()) {
                val data = arr.getJSONObject(i)

                val info = VsaasDeviceInfo()
                info.fwVer = data.getString("fwVer")
                info.credential = data.getString("credential")
                info.displayName = data.getString("displayName")
                info.udid = data.getString("udid")
                info.dmToken = data.getString("dmToken")
                // getInt also accepts a numeric string, but it throws JSONException for a missing
                // or non-numeric value, which fails the whole reply.
                info.state = data.getInt("state")

                mDeviceList.add(info)
            }

            for (i in mListenerList.indices)
                // The count is the size after the rebuild, so an empty array is still reported as
                // a success with 0.
                mListenerList[i].onGetDevicesSuccess(mDeviceList.size)


        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getDeviceList]: JSONException")

            for (i in mListenerList.indices) mListenerList[i].onGetDevicesFailed()
        }
    }
}
