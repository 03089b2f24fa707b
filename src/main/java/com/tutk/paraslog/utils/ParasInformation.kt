/*
 * Gathers app and device facts for the log file header: the app's version name and code, the SDK
 * level, the manufacturer, the model and a native SDK version string. Each call reads live values
 * from PackageManager, Build or reflection, and nothing is cached.
 */
package com.tutk.paraslog.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

class ParasInformation(private val context: Context) {
    @Suppress("deprecation")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersion(): String {
        // Android 13 added the overload that takes a flags object, while older levels use the
        // deprecated int form, which is why the deprecation warning is suppressed.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }

        // Produces a string such as "2.1.0 (210)", where longVersionCode is only available from
        // API 28.
        return "${packageInfo.versionName} (${
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode
            }
        })"
    }

    fun getMobileOsVersion(): String {
        return "${Build.VERSION.SDK_INT}"
    }

    fun getTutkSdkVersion(): String {
        // Tries one version method by reflection, then a second; any failure, including a missing
        // class, falls through, and an empty string is returned if both fail.
        try {
            val tutkGlobalAPI_clazz = Class.forName("com.tutk.IOTC.TUTKGlobalAPIs")
            var method = tutkGlobalAPI_clazz.getDeclaredMethod("TUTK_Get_Version_String")
            method.isAccessible = true
            return method.invoke(null) as String

        } catch(ignored: Exception) { }

        try {
            val iotcAPI_clazz = Class.forName("com.tutk.IOTC.IOTCAPIs")
            var method = iotcAPI_clazz.getDeclaredMethod("IOTC_Get_Version_String")
            method.isAccessible = true
            return method.invoke(null) as String
        } catch(ignored: Exception) { }

        return ""
    }

    fun getMobileManufacture(): String {
        return Build.MANUFACTURER
    }

    fun getMobileModelName() : String {
        return Build.MODEL
    }
}
