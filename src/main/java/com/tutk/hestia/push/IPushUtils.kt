/*
 * Defines the contract for starting and stopping push, reporting app id and OS, building device
 * mapping strings, and recognizing push activities.
 */
package com.tutk.hestia.push

import android.app.Activity
import android.content.Context

interface IPushUtils {

    fun startPush(context: Context)

    val appId: String

    fun getMappingString(udid: String): String

    val os: String

    fun stopPush()

    fun checkPushActivity(activity: Activity): Boolean {
        return false
    }
}
