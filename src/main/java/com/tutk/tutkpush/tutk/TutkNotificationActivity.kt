package com.tutk.tutkpush.tutk

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a tapped push notification: hands the device uid and event type it carries to the
 * app's receiver and closes.
 */
class TutkNotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        bundle.putInt("bundle_broadcast", TutkNotificationReceiver.CODE_CLICK)
        // A missing extra is passed on as null, and onClickNotification receives it as it is.
        bundle.putString("uid", intent.getStringExtra("uid"))
        bundle.putString("event_type", intent.getStringExtra("event_type"))
        TutkNotificationReceiver.sendBroadcast(this, bundle)
        // Finishes at once, because this activity only relays the tap.
        finish()
    }
}
