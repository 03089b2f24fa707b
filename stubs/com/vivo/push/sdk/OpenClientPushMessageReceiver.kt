// Stand-in for the vivo push SDK's receiver base (com.vivo.push.sdk), which no registry serves. With
// no vivo push service here nothing delivers to it; a broadcast it gets carries a registration id.
package com.vivo.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage

abstract class OpenClientPushMessageReceiver : BroadcastReceiver() {
    protected open fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {}
    protected open fun onReceiveRegId(context: Context?, regId: String?) {}

    override fun onReceive(context: Context?, intent: Intent) {
        intent.getStringExtra("reg_id")?.let { onReceiveRegId(context, it) }
    }
}
