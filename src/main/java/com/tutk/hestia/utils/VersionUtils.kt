/*
 * Gathers version and device details for display: the app's version name and code, SDK levels,
 * phone make and model, and the IOTC SDK version. Package info lookups go through one private
 * helper that picks the API-level-appropriate PackageManager call. Lookup failures are logged and
 * replaced by defaults.
 */
package com.tutk.hestia.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.tutk.IOTC.TUTKGlobalAPIs
import timber.log.Timber

object VersionUtils {

    private const val TAG = "VersionUtils"

    /**
     * Get AppVersion's Code, like 36
     *
     * @param context The context
     * @return The AppVersion's Code of `long`.
     */
    fun getAppVersionCode(context: Context): Long {
        // Stays 0 if the package lookup throws NameNotFoundException, which is only logged.
        var appVersionCode: Long = 0
        try {
            // Android P added longVersionCode. Older releases expose only the int versionCode,
            // which is widened here.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getPackageInfo(context).longVersionCode
            } else {
                getPackageInfo(context).versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.tag(TAG).e(e)
        }
        return appVersionCode
    }

    /**
     * Get AppVersion's Name, like 2.0.0
     *
     * @param context The context
     * @return The AppVersion's Name of `String`.
     */
    fun getAppVersionName(context: Context): String {
        var appVersionName = ""
        try {
            // A null versionName and a failed lookup both give an empty string.
            appVersionName = getPackageInfo(context).versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.tag(TAG).e(e)
        }
        return appVersionName
    }

    /**
     * Combines both lookups, so name 2.0.0 and code 36 give "2.0.0 (36)". Each part queries
     * PackageManager separately.
     */
    fun getAppVersionText(context: Context) = "${getAppVersionName(context)} (${getAppVersionCode(context)})"

    fun getAndroidSdkVersionText(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    fun getPhoneNameText(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    fun getTargetSdkVersion(context: Context): String {
        return context.applicationInfo.targetSdkVersion.toString()
    }

    fun getMinimumSdkVersion(context: Context): String {
        return context.applicationInfo.minSdkVersion.toString()
    }

    fun getIotcSdkVersion(): String {
        return TUTKGlobalAPIs.TUTK_Get_Version_String()
    }

    // TODO add ijkplayer version
    fun getIjkplayerVersion(): String {
        return "1.0.0"
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getPackageInfo(context: Context): PackageInfo {
        // Android 13 deprecates the int-flags overload in favour of PackageInfoFlags. Flags of 0
        // request only basic package info.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            context.applicationContext.packageManager.getPackageInfo(context.packageName, 0)
        }
    }
}
