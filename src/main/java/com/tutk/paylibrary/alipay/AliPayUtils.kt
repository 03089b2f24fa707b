/*
 * Alipay provider. init keeps the activity weakly, and startPay runs the blocking PayTask.payV2
 * call on a new thread. It then reads resultStatus and result from the returned map and routes
 * them to the base class callbacks.
 */
package com.tutk.paylibrary.alipay

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.tutk.paylibrary.IPayUtils

import java.lang.ref.WeakReference

object AliPayUtils : IPayUtils() {
    private val TAG = "AliPayUtils"

    private var mActivityWeakReference: WeakReference<Activity>? = null
    override fun init(activity: Activity) {
        mActivityWeakReference?.clear()
        mActivityWeakReference = WeakReference(activity)
    }

    override fun unInit() {
        mActivityWeakReference?.clear()
    }

    override fun startPay(payRequest: String) {
        // Callbacks fire on this worker thread, not the main thread, so listeners that touch views
        // must switch threads themselves.
        Thread {
            val result = PayTask(mActivityWeakReference?.get()).payV2(payRequest, true)
            Log.i(TAG, "[startPay]--result:$result")
            // With these empty defaults, a map without resultStatus falls through to payFailed
            // with an empty message.
            var resultStatus = ""
            var msg = ""
            for (key in result.keys) {
                val value = result[key]
                try {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result[key].toString()
                    } else if (TextUtils.equals(key, "result")) {
                        msg = result[key].toString()
                    } else if (TextUtils.equals(key, "memo")) {
                        result[key].toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 9000: paid, 6001: cancelled by the user, anything else: failed
            when (resultStatus) {
                "9000" -> paySuccess(msg)
                "6001" -> payCancel()
                else -> payFailed(msg)
            }
        }.start()
    }
}
