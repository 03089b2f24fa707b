/*
 * Gives the app a lasting device identifier and posts push notifications. getUDID reads a stored
 * "UUID" value; when it is empty, it builds one from build properties and saves it, so later calls
 * return the saved string. showNotification first creates a notification channel on Android O and
 * later. It then posts under that channel with a fixed notification id, so each new notification
 * replaces the previous one.
 */
package com.tutk.hestia.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tutk.VALI.R;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final int PUSH_NOTIFYCATION_ID = 1;
    public static final String VALUE_EVENT_TYPE_DOORBELL = "2000";
    @SuppressWarnings("all")
    public static String getUDID(){
        String UDID = (String) SPUtil.get("UUID", "");
        // An empty stored value triggers a rebuild, so an earlier "" result is retried on every
        // call until a non-empty id is saved.
        if(TextUtils.isEmpty(UDID)){
            UDID = getDeviceUUID();
            SPUtil.put("UUID", UDID);
        }
        LogUtils.i(TAG, "getUDID: " + UDID);
        return UDID;
    }

    private static String getDeviceUUID(){
        try {
            // Joins serial, build id and model, then strips spaces, hyphens, dots and the text
            // "unknown"; for example, serial "unknown" and model "Pixel 3" contribute "" and
            // "Pixel3".
            String UUID = Build.SERIAL + Build.ID + Build.MODEL;
            UUID = UUID.replace(" ", "");
            UUID = UUID.replace("-", "");
            UUID = UUID.replace(".", "");
            UUID = UUID.replace("unknown", "");
            return UUID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showNotification(Context context, Intent intent, Uri audioUri, String content){
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent matching this one and
        // overwrites its extras with the new ones.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channel = createNotificationChannel(context, audioUri);
        // setDefaults(-1) is DEFAULT_ALL, turning on the default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setContentIntent(pendingIntent)
                .setSmallIcon(com.tutk.kalayapp.R.mipmap.ic_push_s)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.tutk.kalayapp.R.mipmap.ic_push))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setDefaults(-1);

        if (audioUri != null) {
            builder.setSound(audioUri);
        }

        NotificationManagerCompat.from(context).notify(PUSH_NOTIFYCATION_ID, builder.build());
    }

    private static String createNotificationChannel(Context context, Uri audioUri) {
        // The channel id is the current time in milliseconds, so each call registers a new
        // channel; below Android O no channel is made and the id only goes to the builder.
        String id = String.valueOf(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setDescription("Hestia Messages.");
            if (audioUri != null) {
                // From Android O on, the channel's sound, set here with no audio attributes,
                // governs playback; builder.setSound matters only on older versions.
                mChannel.setSound(audioUri, null);
            }
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
        }
        return id;
    }
}
