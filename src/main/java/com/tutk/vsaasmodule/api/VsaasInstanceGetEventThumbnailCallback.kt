/*
 * Handles the reply to a request for one event's thumbnail location. When data.ask_media.url holds
 * a usable URL, it starts the download for the same device and timestamp. Network and JSON
 * failures are only logged, and no listener is told.
 */
package com.tutk.vsaasmodule.api

import android.text.TextUtils

import com.tutk.vsaasmodule.api.VsaasInstance.apiDownloadEventThumbnail
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * device and timestamp are kept only so they can be passed on with the URL, which ties the
 * download to the event that was requested.
 */
class VsaasInstanceGetEventThumbnailCallback internal constructor(private val device: String, private val timestamp: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        VsaasLogUtils.e("VsaasInstance", "[getEventThumbnail]: onFailure $e")
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result = if (response.body != null) response.body!!.string() else ""
        VsaasLogUtils.i("VsaasInstance", "[getEventThumbnail]: result $result")

        try {
            val obj = JSONObject(result)
            val data = obj.getJSONObject("data")
            val askMedia = data.getJSONObject("ask_media")
            val url = askMedia.getString("url")

            // org.json's getString returns the text "null" for a JSON null, so that text is
            // skipped along with an empty URL.
            if (!TextUtils.isEmpty(url) && url != "null")
                apiDownloadEventThumbnail(url, device, timestamp)

        } catch (e: JSONException) {
            VsaasLogUtils.e("VsaasInstance", "[getEventThumbnail]: JSONException")
        }
    }
}
