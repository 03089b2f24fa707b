/*
 * Receives push SDK callbacks. A successful start passes the vendor type and token to PushUtils,
 * while start failures and registration results are only logged. A tapped notification is
 * forwarded to PushService with the device uid and event type as extras. Mapping and stop
 * callbacks do nothing.
 */
package com.tutk.hestia.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tutk.hestia.utils.LogUtils
import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.tutk.TutkNotificationReceiver

class TutkReceiver : TutkNotificationReceiver() {
    companion object {
        private const val TAG = "TutkReceiver"
    }

    override fun onKpnsRegister(context: Context?, result: String?, resultCode: Int) {
        LogUtils.i(TAG, " onKpnsRegister result = $result ")
    }

    override fun onKpnsMapping(context: Context?, uid: String, result: String?, resultCode: Int) {
    }

    override fun onStartSuccess(context: Context?, pushType: String, token: String) {
        LogUtils.i(TAG, " onStartSuccess pushType = $pushType")
        // This is the only path that fills PushUtils' app id and token, which getMappingString
        // reads later.
        PushUtils.setPushInfo(pushType, token)
    }

    override fun onStartFailed(context: Context?, pushType: String, errorCode: Int) {
        LogUtils.e(TAG, " onStartFailed pushType = $pushType errorCode : $errorCode")
    }

    override fun onStopSuccess(context: Context?, pushType: String) {

    }

    override fun onStopFailed(context: Context?, pushType: String, errorCode: Int) {

    }

    override fun onClickNotification(context: Context?, notification: PushConfig.Notification?) {
        Log.w(TAG, "app 点击推送 ")
        // A null notification still starts the service, with null extras. A null context skips
        // startService because of the safe call.
        val intent = Intent(context, PushService::class.java)
        val bundle = Bundle()
        bundle.putString("device_uid", notification?.uid)
        bundle.putString("event_type", notification?.eventType)
        intent.putExtras(bundle)
        context?.startService(intent)
    }
}
