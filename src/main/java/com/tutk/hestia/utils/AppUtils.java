/*
 * Static helpers for app metadata and media. They read the installed version name and code from
 * the package manager, and register a saved image or video with the media store and scan it. They
 * also reach the Application object through reflection without a Context. Failures are logged or
 * printed and yield fallbacks: "" for the name, 0 for the code and null for the application.
 */
package com.tutk.hestia.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    public static String getAppVersionName(Context context) {
        PackageManager manager;
        PackageInfo info;
        String name = "";
        try {
            //PackageName is for get the package name to set packageManger information
            manager = context.getApplicationContext().getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null when the manifest sets none, so "" is returned only
            // when the lookup fails.
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException err) {
            LogUtils.e(TAG, "[getAppVersionName]-error：" + err.getMessage());
        }
        return name;
    }

    public static long getAppVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info;
        long code = 0;
        try {
            //PackageName is for get the package name to set packageManger information
            manager = context.getApplicationContext().getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
            // since Pie you need to get long version code
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.getLongVersionCode();
            } else {
                code = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException err) {
            LogUtils.e(TAG, "[getAppVersionCode]-error：" + err.getMessage());
        }
        return code;
    }

    public static void addImage2Gallery(Context context, String path) {
        ContentValues cv = new ContentValues();
        // The row records the file path and a fixed image/png type; the Uri that insert returns is
        // not kept.
        cv.put(MediaStore.Images.Media.DATA, path);
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    public static void addVideo2Gallery(Context context, String path) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Video.Media.DATA, path);
        cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            // Calls the hidden static ActivityThread.currentActivityThread() and then its
            // getApplication(); any reflection failure is caught and null is returned.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object thread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object app = activityThreadClass.getMethod("getApplication").invoke(thread);
            return (Application) app;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
