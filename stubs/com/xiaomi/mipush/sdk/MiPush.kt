// Stand-in for Xiaomi's MiPush SDK receiver base and its messages (com.xiaomi.mipush.sdk), which no
// registry serves. The base receiver hands a received broadcast to the callback its extras name.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Holds only four message fields, unlike the MiPush SDK's message, which also carries a title,
 * description, message id and extras.
 */
class MiPushMessage : Serializable {
    var content: String? = null
    var topic: String? = null
    var alias: String? = null
    var userAccount: String? = null
}

/**
 * Has no failure reason field, unlike the MiPush SDK's command message.
 */
class MiPushCommandMessage : Serializable {
    var command: String? = null
    var resultCode: Long = 0
    var commandArguments: List<String> = emptyList()
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage) {}
    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {}

    override fun onReceive(context: Context?, intent: Intent) {
        val message = intent.getSerializableExtra(KEY_MESSAGE)
        when (intent.action) {
            ACTION_RECEIVE_MESSAGE -> when (message) {
                is MiPushMessage -> onReceivePassThroughMessage(context, message)
                is MiPushCommandMessage -> {
                    onCommandResult(context, message)
                    if (message.command == "register") onReceiveRegisterResult(context, message)
                }
            }
            ACTION_MESSAGE_ARRIVED -> if (message is MiPushMessage) onNotificationMessageArrived(context, message)
            ACTION_MESSAGE_CLICKED -> if (message is MiPushMessage) onNotificationMessageClicked(context, message)
        }
    }

    companion object {
        const val ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE"
        const val ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED"
        const val ACTION_MESSAGE_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED"
        const val KEY_MESSAGE = "key_message"
    }
}
