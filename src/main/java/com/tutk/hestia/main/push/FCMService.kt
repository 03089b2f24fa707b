/*
 * Turns Firebase push messages into alert text, then posts a notification, opens the incoming-call
 * screen or updates the call screen already on top. getAlertMessage tries the stored device's UI
 * profile first and otherwise falls back to a generic or type-based string. setNotify then acts on
 * the event type and the current top activity. The companion object fetches the FCM token and the
 * installation ID as Singles that retry while the Firebase tasks finish.
 */
package com.tutk.hestia.main.push

import android.annotation.SuppressLint
import android.os.SystemClock
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tutk.ditto.model.UDID
import com.tutk.hestia.HestiaApplication
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.main.liveview.IncomingCallActivity
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.tutkDevice.utils.getCertKey
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FCMService : FirebaseMessagingService() {

    /**
     * Every payload entry is logged. A message without a sender is dropped, the type defaults to
     * "Unknown Type" and the device name to empty, so later steps never get null values.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        remoteMessage.data.let {
            for (key in it.keys) {
                val value = it[key]
                Timber.tag(TAG).i("[onMessageReceived] Message received: key = $key, value = $value")
            }

            val sender = it[KEY_SENDER] ?: ""
            val pushEventTyp = it[KEY_EVENT_TYPE] ?: "Unknown Type"
            val deviceName = it[KEY_DEVICE_NAME] ?: ""

            if (sender.isEmpty()) {
                return
            }

            getAlertMessage(sender, pushEventTyp, deviceName, true) { msg ->
                setNotify(pushEventTyp, sender, msg)
            }
        }
    }

    /**
     * Returns false only when the sender has no stored device or that device has no UI profile, so
     * the caller can fall back at once. Otherwise the text arrives later through onMessage and may
     * be null or empty.
     */
    private fun getAlertMessageFromProfile(sender: String, type: String, onMessage: (String?) -> Unit): Boolean {
        HausetopiaModule.provideAppDatabase(this).let { db ->
            val deviceInfo = db.deviceInfo().query(UDID(sender))
                    ?: return false
            val uiProfile = deviceInfo.uiProfile ?: return false
            val verKey = deviceInfo.udid.getCertKey()
            val fwVer = deviceInfo.fwVer

            ResourcePack.newInstance(this, verKey, fwVer, { pack, _ ->
                val resourceParser = ResourceParser(this, deviceInfo.udid, pack)
                val oriMsg = uiProfile.pushNotification[type]
                // A null or empty profile entry passes through unchanged so the caller can fall
                // back. A non-empty entry is resolved through the parser.
                val finalMsg = if (oriMsg.isNullOrEmpty()) oriMsg else {
                    resourceParser.getString(oriMsg)
                }
                onMessage.invoke(finalMsg)
            }, uiProfile)
        }

        // True means a resource pack was requested, not that text was found.
        return true
    }

    /**
     * Non-empty profile text is forwarded. Null or empty text reruns this method with isUiProfile
     * false, which skips the profile and goes straight to the fallback below.
     */
    private fun getAlertMessage(sender: String, type: String, deviceName: String?, isUiProfile: Boolean, onMessage: (String) -> Unit) {
        val isMsgAvailable = if (isUiProfile) getAlertMessageFromProfile(sender, type) { msg ->
            msg?.takeIf { m -> m.isNotEmpty() }?.let {
                onMessage.invoke(it)
            } ?: getAlertMessage(sender, type, deviceName, false, onMessage)
        } else false

        if (!isMsgAvailable) {
            // With no device name, type "X" from sender "A" gives "X\nfrom A". Otherwise a known
            // push type builds content from the device name, and an unknown type is shown as its
            // raw string.
            if (deviceName.isNullOrEmpty()) {
                onMessage.invoke("$type\nfrom $sender")
            } else {
                onMessage.invoke(
                        PushNotificationType.PushType.getPushTypeFromString(type)?.getContent(this, deviceName) ?: type
                )
            }
        }

    }

    /**
     * Records which device the live view or incoming-call screen on top shows. needCalledByThis is
     * set when that call screen's answered-by-self value is non-null.
     */
    private fun setNotify(eventType: String, udid: String, alertMessage: String) {

        var needLiveView = false
        var needCalledByThis = false
        var targetDevice: UDID? = null

        if (HestiaApplication.topActivity is LiveViewActivity) {
            needLiveView = true
            targetDevice = (HestiaApplication.topActivity as LiveViewActivity).viewModel.udid
        } else if (HestiaApplication.topActivity is IncomingCallActivity) {
            needLiveView = true
            targetDevice = (HestiaApplication.topActivity as IncomingCallActivity).viewModel.udid
            needCalledByThis =
                    (HestiaApplication.topActivity as IncomingCallActivity).viewModel.hasBeenAnsweredBySelf.value != null
        }

        if (eventType == PushNotificationType.PushType.IN_COMING_CALL.type) {
            if (HestiaApplication.topActivity == null) {
                //  1. Launch from push notification.
                PushManagerHelper.showNotification(this, udid, eventType, alertMessage)
            } else {
                //  App is active

                //  1. The live view or incoming call of this device is already shown
                if (needLiveView && targetDevice?.equals(udid) == true) {
                    //  just do nothing
                } else {
                    //  2. The app not on the liveview. Launch IncomingCallActivity
                    startActivity(IncomingCallActivity.generateIntent(this, UDID(udid)))
                }
            }
        } else if (eventType == PushNotificationType.PushType.CALL_ACCEPTED.type) {
            // An accepted call only updates an incoming-call screen that this app has not answered
            // itself. If this app answered, nothing happens, and on any other screen a
            // notification is posted.
            if (HestiaApplication.topActivity is IncomingCallActivity) {
                if (needCalledByThis.not()) {
                    val intentActivity = (HestiaApplication.topActivity as IncomingCallActivity)
                    intentActivity.viewModel.hasBeenAnsweredByAnother()
                }
            } else {
                PushManagerHelper.showNotification(this, udid, eventType, alertMessage)
            }
        } else {
            // All other event types are posted as notifications.
            PushManagerHelper.showNotification(this, udid, eventType, alertMessage)
        }
    }

    companion object {
        private val TAG = "FCMService"
        private const val KEY_EVENT_TYPE = "type"
        private const val KEY_MSG = "msg"
        private const val KEY_SENDER = "sender"
        private const val KEY_CUSTOM_DATA = "customData"
        private const val KEY_DEVICE_NAME = "deviceName"

        //    Get Push Notification ID
        @SuppressLint("LogNotTimber")
        fun retrieveToken(): Single<String> {
            var fcmToken = ""
            var error: Exception? = null

            // The listener fills fcmToken or error only when the Firebase task completes. The
            // Single below reads these captured variables at each subscription, so a subscription
            // before completion does not succeed.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                //  It may take time to return the device token.
                SystemClock.sleep(20)
                if (task.isSuccessful && task.result != null) {
                    fcmToken = task.result ?: ""
                    Timber.tag(TAG).i("[retrieveToken] retrieveToken success.")
                } else {
                    Timber.tag(TAG).w("[retrieveToken] Fetching FCM registration token failed: ${task.exception}")
                    error = task.exception ?: Exception("FCM getToken failed!")
                }
            }

            Timber.tag(TAG).i("[retrieveToken] Start retrieveToken...")
            return Single.create<String> {
                if (error == null && fcmToken.isNotEmpty()) {
                    it.onSuccess(fcmToken)
                } else {
                    // retryWhen resubscribes after a failure up to three times, each one second
                    // later, rereading whatever the listener has stored by then.
                    it.tryOnError(error!!)
                }
            }.retryWhen { throwable ->
                throwable.take(3).delay(1, TimeUnit.SECONDS)
            }
        }

        fun deleteToken() {
            FirebaseMessaging.getInstance().deleteToken()
        }

        /**
         * Same pattern as retrieveToken for the Firebase installation ID, without the 20 ms pause
         * in the listener.
         */
        fun retrieveInstallationId(): Single<String> {
            var token = ""
            var error: Exception? = null
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    token = task.result ?: ""
                    Timber.tag(TAG).i("[retrieveInstallationId] Installation ID: ${task.result}")
                } else {
                    error = task.exception ?: Exception("FCM getID failed!")
                    Timber.tag(TAG).i("[retrieveInstallationId] Unable to get Installation ID")
                }
            }

            return Single.create<String> {
                if (error == null && token.isNotEmpty()) {
                    it.onSuccess(token)
                } else {
                    it.tryOnError(error!!)
                }
            }.retryWhen { throwable ->
                throwable.take(3).delay(1, TimeUnit.SECONDS)
            }
        }
    }
}
