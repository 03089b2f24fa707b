/*
 * Timber tree that writes each message to logcat under a fixed label, puts the Timber tag in
 * brackets before the text, and splits long messages into 3072-character pieces.
 */
package com.tutk.paraslog.trees

import android.content.Context
import android.util.Log
import com.tutk.paraslog.TkBuildConfig

class PrintConsoleTree(
    context: Context,
    private val label: String,
    buildConfig: TkBuildConfig
) : BasicTree(context, buildConfig) {
    private fun printMessage(priority: Int, tag: String?, message: String) {
        if (tag == null) {
            Log.println(priority, label, message)
        } else {
            Log.println(priority, label, "[${tag}] $message")
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Empty messages are dropped, and when a throwable is given only its stack trace is
        // printed, not the message.
        if (message.isEmpty()) return

        if (t != null) {
            printMessage(priority, tag, t.stackTraceToString())
            return
        }

        if (message.length <= 3 * 1024) {
            printMessage(priority, tag, message)
            return
        }
        //Log as much as possible
        var curMessage = message
        // For example, a 7000-character message prints as 3072 characters, then 3072, then the
        // remaining 856.
        while (curMessage.length > 3 * 1024) {
            val subMessage = curMessage.substring(0, 3 * 1024)
            curMessage = curMessage.substring(3 * 1024)
            printMessage(priority, tag, subMessage)
        }

        printMessage(priority, tag, curMessage)
    }

    companion object
}
