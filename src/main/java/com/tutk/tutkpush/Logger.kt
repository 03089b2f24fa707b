/*
 * Writes each message to Android's log under the one TutkPush tag, prefixed by the caller's tag in
 * brackets.
 */
package com.tutk.tutkpush

import android.util.Log

object Logger {
    private const val TAG = "TutkPush"

    fun log(tag: String, msg: String) {
        Log.i(TAG, "[$tag] $msg")
    }

    fun debug(tag: String, msg: String) {
        Log.d(TAG, "[$tag] $msg")
    }

    fun error(tag: String, msg: String) {
        Log.e(TAG, "[$tag] $msg")
    }
}
