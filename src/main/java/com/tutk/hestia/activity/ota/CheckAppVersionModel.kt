/*
 * Asks a backend whether this app build is still compatible and reports the verdict through
 * LiveData. request sends a JSON body built by requestBody to HestiaApi.checkAppVersion. Whatever
 * the network callback receives, even on failure, goes to a Handler on the main looper as
 * HTTP_RESULT. That handler parses the text and passes it back to itself as PARSE_ERROR or
 * PARSE_SUCCESS. On success it fills mUpdateStatus, mMsgId and mMinOSVersion before setting
 * messageListener, so an observer can read those fields when a value arrives.
 */
package com.tutk.hestia.activity.ota

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tutk.hestia.api.HestiaApi
import com.tutk.hestia.utils.AppUtils
import com.tutk.hestia.utils.SPUtil
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Base64
import java.util.UUID
import kotlin.math.floor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class CheckAppVersionModel : ViewModel() {

    companion object {
        /**
         * The StringDef and IntDef annotations only let lint check that annotated values come from
         * the listed constants; they do not change runtime behaviour.
         */
        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(GOOGLE, APPLE)
        annotation class Market

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(WARNING, OK, SEVERE)
        annotation class Compatibility

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(WARNING_SCENARIO_1, WARNING_SCENARIO_2, WARNING_SCENARIO_3, SEVERE_SCENARIO_1, SEVERE_SCENARIO_2)
        annotation class Scenario

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(ANDROID, IOS)
        annotation class OS

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(US, CN)
        annotation class Region

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(GOTO_MAIN, SHOW_WARNING, SHOW_SEVERE, SHOW_ERROR)
        annotation class MessageListener

        /**
         * Values that can be pushed to messageListener; PARSE_SUCCESS maps statuses to the first
         * three, and JSON or server errors give SHOW_ERROR.
         */
        const val GOTO_MAIN = 0
        const val SHOW_WARNING = 1
        const val SHOW_SEVERE = 2
        const val SHOW_ERROR = 3

        const val GOOGLE = "GooglePlay"
        const val APPLE = "AppStore"

        const val WARNING_SCENARIO_1 = "Compatibility_Warning_NewFeature"
        const val WARNING_SCENARIO_2 = "Compatibility_Warning_BugFixed"
        const val WARNING_SCENARIO_3 = "Compatibility_Warning_OSSuggestUpdate"

        const val SEVERE_SCENARIO_1 = "Compatibility_Severe_AppObsolete"
        const val SEVERE_SCENARIO_2 = "Compatibility_Severe_OSNotSupported"

        const val WARNING = "warning"
        const val OK = "ok"
        const val SEVERE = "severe"

        const val ANDROID = "Android"
        const val IOS = "IOS"
        const val US = "US"
        const val CN = "CN"

        /**
         * Message.what codes used only inside MainHandler; they continue after the listener codes
         * at 4.
         */
        const val HTTP_RESULT = 4
        const val PARSE_ERROR = 5
        const val PARSE_SUCCESS = 6

        /**
         * The backslash keeps the dollar sign literal, so this is the text ${minOSversion} rather
         * than a Kotlin string template.
         */
        const val MINSDK_RES_STRING_TAG = "\${minOSversion}"

        private const val ALLOWED_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
    }

    var messageListener:MutableLiveData<Int> = MutableLiveData()
    /**
     * Bound to the main looper so that the callback threads never set messageListener.value, which
     * LiveData only accepts on the main thread.
     */
    private val mHandler: Handler = MainHandler()
    /**
     * Cleared and refilled on every successful parse; any field the response leaves out stays
     * empty.
     */
    @Compatibility var mUpdateStatus = ""
    var mMsgId = ""
    var mMinOSVersion = ""

    private fun requestBody(context: Context):JSONObject {
        val jsonObject = JSONObject()
        val jsonObjectApp = JSONObject()
        val jsonObjectOS = JSONObject()
        val jsonObjectAccount = JSONObject()

        // The 128-bit UUID is packed big-endian into 16 bytes to serve as a per-request id.
        val uuid = UUID.randomUUID()
        val arr = ByteArray(16)
        val buffer = ByteBuffer.wrap(arr)
        buffer.putLong(uuid.mostSignificantBits)
        buffer.putLong(uuid.leastSignificantBits)
        // java.util.Base64 is only available from API 26 on
        val base64 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // URL-safe Base64 of 16 bytes gives 24 characters, the last two being '=' padding.
            Base64.getUrlEncoder().encodeToString(buffer.array())
        } else {
            // 22 random characters match the length of the Base64 id without its padding.
            generateRandomId(22)
        }
        // The stored access token, or an empty string when none is saved.
        val token = SPUtil.get("am_access_token", "").toString()

        jsonObjectOS.put("name", "Android")
        jsonObjectOS.put("version", "${Build.VERSION.SDK_INT}")

        jsonObjectAccount.put("token", token)

        // Region is fixed to CN and market is left empty, whatever device this runs on.
        jsonObjectApp.put("region", CN)
        jsonObjectApp.put("market", "")
        jsonObjectApp.put("appBuildID", AppUtils.getAppVersionCode(context).toString())
        jsonObjectApp.put("os", jsonObjectOS)

        jsonObject.put("version", "1.0")
        jsonObject.put("id", base64)
        jsonObject.put("app", jsonObjectApp)
        jsonObject.put("account", jsonObjectAccount)

        return jsonObject
    }

    fun request(context: Context) {
        // HestiaApi calls back off the main thread; both branches only forward text to mHandler so
        // that all parsing and LiveData updates happen on the main thread.
        HestiaApi.checkAppVersion(requestBody(context), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // An empty string cannot be parsed as JSON, so a network failure ends in the
                // JSONException branch and gives SHOW_ERROR.
                mHandler.obtainMessage(HTTP_RESULT, "").sendToTarget()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read whatever the HTTP status is; the JSON it contains decides the
                // outcome later.
                val msg = if (response.body != null) response.body!!.string() else ""
                mHandler.obtainMessage(HTTP_RESULT, msg).sendToTarget()
            }})
    }

    private inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.run {
                when (what) {
                    HTTP_RESULT -> {
                        try {
                            // A top-level "error" key routes the text to the error path; otherwise
                            // it is treated as a compatibility answer.
                            val msg = obj.toString()
                            val jsonObject = JSONObject(msg)
                            if (jsonObject.has("error")) {
                                mHandler.obtainMessage(PARSE_ERROR, msg).sendToTarget()
                            } else {
                                mHandler.obtainMessage(PARSE_SUCCESS, msg).sendToTarget()
                            }
                        } catch (e: JSONException) {
                            messageListener.value = SHOW_ERROR
                        }
                    }
                    PARSE_ERROR -> {
                        val msg = obj.toString()
                        val jsonObject = JSONObject(msg)
                        // SHOW_ERROR is sent here only when the error object has a "msg" field;
                        // without one, no value is set.
                        if (jsonObject.has("error")) {
                            val jsonObjectError = jsonObject.getJSONObject("error")
                            if (jsonObjectError.has("msg")) {
                                val errMsg = jsonObjectError.getString("msg")
                                messageListener.value = SHOW_ERROR
                            }
                        }
                    }
                    PARSE_SUCCESS -> {
                        // Resetting first keeps values from an earlier response from mixing with
                        // this one.
                        mUpdateStatus = ""
                        mMinOSVersion = ""
                        mMsgId = ""
                        val msg = obj.toString()
                        val jsonObject = JSONObject(msg)
                        if (jsonObject.has("compatibility")) {
                            val jsonObjectCompatibility = jsonObject.getJSONObject("compatibility")
                            if (jsonObjectCompatibility.has("status")) {
                                mUpdateStatus = jsonObjectCompatibility.getString("status")
                            }
                            if (jsonObjectCompatibility.has("msgID")) {
                                mMsgId = jsonObjectCompatibility.getString("msgID")
                            }
                            if (jsonObjectCompatibility.has("minOSVersion")) {
                                mMinOSVersion = jsonObjectCompatibility.getString("minOSVersion")
                            }
                        }
                        // A missing status or one outside warning, ok and severe leaves
                        // messageListener unchanged, so observers get no callback.
                        if (mUpdateStatus.isNotEmpty()) {
                            when (mUpdateStatus) {
                                WARNING -> {
                                    messageListener.value = SHOW_WARNING
                                }
                                OK -> {
                                    messageListener.value = GOTO_MAIN
                                }
                                SEVERE -> {
                                    messageListener.value = SHOW_SEVERE
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Fallback id generator that draws each character independently from the 62 alphanumerics.
     */
    fun generateRandomId(length: Int): String {
        var randomString = ""
        for (i in 0 until length) {
            // Math.random is below 1, so the index stays in 0..61; for example 0.5 * 62 = 31.0
            // gives index 31.
            val randomInt = floor(Math.random() * ALLOWED_CHARACTERS.length).toInt()
            randomString += ALLOWED_CHARACTERS[randomInt]
        }

        return randomString
    }
}
