/*
 * Builds and posts the notification for a push event. showNotification gets a channel from
 * getNotificationChannel and builds the notification in getNotificationBuilder, with a tap action
 * that opens PushActivity. It then registers the channel and posts the notification under an id
 * chosen by event type. Incoming calls use their own channel with a bundled sound, while other
 * events use the package-named channel with the default notification sound. A CALL_ACCEPTED event
 * gets no tap action, because generateIntent returns null for it.
 */
package com.tutk.hestia.main.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.tutk.hausetopia.android.R

class PushManagerHelper {
    companion object {
        private const val TAG = "PushManager"
        private const val PUSH_NOTIFYCATION_ID = 1
        const val VALUE_EVENT_TYPE_DOORBELL = "2000"

        private fun getNotificationChannel(
            context: Context,
            eventType: String
        ): NotificationChannel {
            val sound: Uri
            val channelId: String
            // The two sounds need two channel ids because Android fixes a channel's sound once the
            // channel exists. Sharing one id would keep whichever sound was registered first.
            if (eventType == PushNotificationType.PushType.IN_COMING_CALL.type) {
                sound = Uri.parse("android.resource://"
                        + context.packageName + "/raw/music1")
                channelId = context.packageName + "_incomingCall"
            } else {
                sound = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
                )
                channelId = context.packageName
            }

            val channelName = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.description = "Hestia Messages."
            notificationChannel.setSound(sound, null)

            return notificationChannel
        }

        private fun getNotificationBuilder(
            context: Context, notificationChannel: NotificationChannel,
            alertMessage: String, udid: String, eventType: String
        ): NotificationCompat.Builder {
            val pendingIntent: PendingIntent?
            val intent = PushActivity.generateIntent(context, udid, eventType)

            if (intent != null) {
                // The request code built from udid plus eventType keeps one PendingIntent per
                // device and event pair. FLAG_UPDATE_CURRENT refreshes that PendingIntent's extras
                // when the same pair repeats. Android 12 and later require an explicit mutability
                // flag, so FLAG_IMMUTABLE is added there.
                pendingIntent = PendingIntent.getActivity(
                    context, (udid + eventType).hashCode(), intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                pendingIntent = null
            }

            // The priority, defaults and sound set on the builder apply on older Android versions.
            // From Android 8 onward, the channel's settings apply instead.
            val notifyBuilder =
                NotificationCompat.Builder(context, notificationChannel.id)
                    .setSmallIcon(R.drawable.ic_push_s)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.ic_push
                        )
                    )
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(alertMessage)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setDefaults(Notification.DEFAULT_ALL)

            if (pendingIntent != null) {
                notifyBuilder.setContentIntent(pendingIntent)
            }

            notifyBuilder.setSound(
                notificationChannel.sound,
            )

            return notifyBuilder
        }

        fun showNotification(context: Context, udid: String, eventType: String, alertMessage: String) {

            val notificationChannel = getNotificationChannel(context, eventType)
            val notifyBuilder = getNotificationBuilder(
                context, notificationChannel, alertMessage, udid, eventType
            )

            val manager = NotificationManagerCompat.from(context)
            // Registering an existing channel id again leaves its sound and importance unchanged.
            // Repeating this call for every notification therefore does not alter a channel that
            // already exists.
            manager.createNotificationChannel(notificationChannel)

            // Call notifications share one id per device so a later one replaces the earlier
            if (eventType == PushNotificationType.PushType.IN_COMING_CALL.type ||
                eventType == PushNotificationType.PushType.CALL_ACCEPTED.type
            ) {
                // Example: a ringing call for udid A and the later CALL_ACCEPTED for A both use
                // the hash of "A_incomingCall". The accepted notification, which has no tap
                // action, therefore takes the place of the ringing one.
                manager.notify((udid + "_incomingCall").hashCode(), notifyBuilder.build())
            } else {
                // Other events take their id from the hash of a builder created for this call.
                // They normally stack alongside earlier notifications instead of replacing them.
                manager.notify(notifyBuilder.hashCode(), notifyBuilder.build())
            }
        }
    }
}
