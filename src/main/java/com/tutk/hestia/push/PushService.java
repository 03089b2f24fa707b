/*
 * Receives push taps as start intents and routes the user to the right screen. onStartCommand
 * checks the "device_uid" extra against the "udid" entries of a stored JSON device list. A known
 * device opens the live view, or the splash screen when no activity is on top; the original extras
 * are copied into the new intent. Every path returns START_STICKY. The binder only hands out this
 * service instance, and the other lifecycle overrides just log.
 */
package com.tutk.hestia.push;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.tutk.hestia.activity.liveview.LiveViewActivity;
import com.tutk.hestia.activity.login.SplashActivity;
import com.tutk.hestia.HestiaApplication;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    private static final String TAG = "PushService";

    /**
     * Local binder; getInstance gives bound clients a direct reference to this service.
     */
    public class MediaSDKBinder extends Binder {
        public PushService getInstance() {
            return PushService.this;
        }

    }

    private MediaSDKBinder mBinder = new MediaSDKBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(TAG, " onCreate ");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, " onStartCommand flags " + flags + " startId " + startId);
        // Under START_STICKY the system may restart the service with a null intent, which is
        // ignored here.
        if (intent == null) {
            return START_STICKY;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return START_STICKY;
        }

        String keyUDID;
        if ((keyUDID = extras.getString("device_uid")) == null) {
            return START_STICKY;
        }

        boolean existence = false;
        try {
            // A missing or empty stored value makes the JSONObject constructor throw
            // JSONException. The exception is caught and leaves existence false, so the push is
            // dropped. An entry without "udid" also throws and ends the scan early.
            JSONArray jsonArray = new JSONObject((String) SPUtil.get("sync_mapping", "device_data", "")).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.getString("udid").equals(keyUDID)) {
                    existence = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!existence) {
            LogUtils.i(TAG, " not found this keyUDID");
            return START_STICKY;
        }

        Activity topActivity = HestiaApplication.getTopActivity();
        LogUtils.i(TAG, " topActivity -- " + topActivity + " keyUDID -- " + keyUDID);
        // Null means no activity is in front, so the app starts through the splash screen with the
        // push extras.
        if (topActivity == null) {
            toSplash(this, intent);
        } else if ((topActivity instanceof LiveViewActivity)) {
            String UDID = ((LiveViewActivity) topActivity).mUDID;
            // A push for the device already on screen is ignored; a push for another device closes
            // the current live view before a new one opens.
            if (UDID.equals(keyUDID)) {
                return START_STICKY;
            } else {
                topActivity.finish();
                toLiveView(this, intent);
            }
        } else {
            toLiveView(this, intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onCreate();
        LogUtils.i(TAG, " onDestroy ");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.i(TAG, " onRebind  ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(TAG, " onBind  ");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.i(TAG, " onUnbind  ");
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i(TAG, " onConfigurationChanged  ");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.i(TAG, " onLowMemory  ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.i(TAG, " onTrimMemory  level " + level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtils.i(TAG, " onTaskRemoved ");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public ComponentName startForegroundService(Intent service) {
        LogUtils.i(TAG, " startForegroundService ");
        return super.startForegroundService(service);
    }

    private void toLiveView(Context mContext, Intent beforeIntent) {
        Intent liveIntent = new Intent(mContext, LiveViewActivity.class);
        // NEW_TASK is needed to start an activity from a service context.
        liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = beforeIntent.getExtras();
        if (bundle != null) {
            liveIntent.putExtras(bundle);
        }
        mContext.startActivity(liveIntent);
    }

    private void toSplash(Context mContext, Intent beforeIntent) {
        Intent splashIntent = new Intent(mContext, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing splash instance in the task before it
        // receives the intent.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = beforeIntent.getExtras();
        if (bundle != null) {
            splashIntent.putExtras(bundle);
        }
        mContext.startActivity(splashIntent);
    }
}
