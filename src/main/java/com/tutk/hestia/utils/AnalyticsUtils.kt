/*
 * Logs Firebase Analytics events via the application's shared analytics instance; setClassLog
 * packs the given class name into a bundle and sends it through setLog.
 */
package com.tutk.hestia.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.tutk.hestia.HestiaApplication
import timber.log.Timber

object AnalyticsUtils {
    private const val TAG = "AnalyticsUtils"


    fun setLog(event: String, bundle: Bundle){
        // If the application's analytics is null, the safe call drops the event silently.
        HestiaApplication.instance.analytics?.logEvent(event, bundle)
    }

    fun setClassLog(className: String){
        val bundle = Bundle()
        try {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "com.tutk.hausetopia.android")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.5.5")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, className)
        } catch (e: Exception) {
            Timber.tag(TAG).w(e)
        }
        setLog("travel_class", bundle)
    }
}
