/*
 * Subclasses the vivo push SDK receiver but overrides the notification-click and registration-ID
 * callbacks with empty bodies, so neither event leads to any action.
 */
package com.tutk.tutkpush.vivo

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoReceiver :OpenClientPushMessageReceiver(){

    companion object{
        private const val PUSH_TYPE = "vivo"
    }

    public override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {}

    public override fun onReceiveRegId(context: Context?, regId: String?) {}

}
