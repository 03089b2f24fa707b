/*
 * Turns push events into typed callbacks. sendBroadcast wraps a bundle in an ACTION intent.
 * onReceive reads the integer under "bundle_broadcast" and then only the extras that code carries,
 * so a sender must put the fields its code's branch reads.
 */
package com.tutk.tutkpush.tutk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tutk.tutkpush.PushConfig

/**
 * Base of the app's push receiver: TutkPush and TutkNotificationActivity send their events as one
 * broadcast to the app's own package, and onReceive hands each to the callback its
 * "bundle_broadcast" code names.
 */
abstract class TutkNotificationReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION = "com.tutk.tutkpush.ACTION_PUSH_EVENT"
        const val CODE_CLICK = 108

        fun sendBroadcast(context: Context?, bundle: Bundle) {
            // With no context there is nothing to send from, so the event is dropped.
            context ?: return
            val intent = Intent(ACTION)
            intent.setPackage(context.packageName)
            intent.putExtras(bundle)
            context.sendBroadcast(intent)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // A broadcast without extras carries no code and is ignored.
        val extras = intent.extras ?: return
        // A missing push type is passed on as an empty string, never null.
        val pushType = extras.getString("push_type") ?: ""
        // getInt gives 0 for a missing code, and no branch takes 0, so such broadcasts are
        // dropped. Codes 102 and 106 have no branch and are dropped too.
        when (extras.getInt("bundle_broadcast")) {
            100 -> onStartSuccess(context, pushType, extras.getString("token") ?: "")
            101 -> onStartFailed(context, pushType, extras.getInt("error_code"))
            103 -> onStopFailed(context, pushType, extras.getInt("error_code"))
            // The KPNS result string is passed on as is and may be null; a missing code reads as
            // 0.
            104 -> onKpnsRegister(context, extras.getString("kpns_result"), extras.getInt("kpns_code"))
            105 -> onKpnsMapping(context, extras.getString("uid") ?: "", extras.getString("kpns_result"), extras.getInt("kpns_code"))
            107 -> onStopSuccess(context, pushType)
            // CODE_CLICK (108) is the code TutkNotificationActivity puts when a notification is
            // tapped; uid and event type may be null here.
            CODE_CLICK -> onClickNotification(
                context, PushConfig.Notification(extras.getString("uid"), extras.getString("event_type"))
            )
        }
    }

    abstract fun onKpnsRegister(context: Context?, result: String?, resultCode: Int)
    abstract fun onKpnsMapping(context: Context?, uid: String, result: String?, resultCode: Int)
    abstract fun onStartSuccess(context: Context?, pushType: String, token: String)
    abstract fun onStartFailed(context: Context?, pushType: String, errorCode: Int)
    abstract fun onStopSuccess(context: Context?, pushType: String)
    abstract fun onStopFailed(context: Context?, pushType: String, errorCode: Int)
    abstract fun onClickNotification(context: Context?, notification: PushConfig.Notification?)
}
