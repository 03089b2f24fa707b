/*
 * Wraps android.util.Log behind one shared debug flag and splits long messages into 3072-character
 * pieces so that logcat does not cut them off. setIsDebug sets the flag that every logging method
 * reads; it starts as true, so output stays on until it is turned off. i, w and e use the tag the
 * caller passes, while debug always logs at info level with the fixed "app_" tag.
 */
package com.tutk.vsaasmodule.util

import android.util.Log

/**
 * vsaas使用日志类
 */
object VsaasLogUtils {
    /**
     * Read only by debug.
     */
    private var TAG: String = "app_"
    private var IS_DEBUG: Boolean = true

    fun setIsDebug(isDebug: Boolean) {
        IS_DEBUG = isDebug
    }

    fun i(tag: String?, msg: String) {
        if (IS_DEBUG) {
            // Messages of up to 3072 characters go out in one call.
            if (msg.length <= 3072) {
                Log.i(tag, msg)
            } else {
                var copyMsg: String = msg
                // Each pass logs the first 3072 characters and removes that chunk from copyMsg; a
                // 7000-character message whose chunks each occur once is logged as 3072, 3072 and
                // 856 characters.
                while (copyMsg.length > 3072) {
                    val logContent = copyMsg.substring(0, 3072)
                    copyMsg = copyMsg.replace(logContent, "")
                    Log.i(tag, logContent)
                }
                // Logs whatever is left after the loop, which is at most 3072 characters.
                Log.i(tag, copyMsg)
            }
        }
    }

    fun w(tag: String?, msg: String) {
        if (IS_DEBUG) {
            if (msg.length <= 3072) {
                Log.w(tag, msg)
            } else {
                var copyMsg: String = msg
                while (copyMsg.length > 3072) {
                    val logContent = copyMsg.substring(0, 3072)
                    copyMsg = copyMsg.replace(logContent, "")
                    Log.w(tag, logContent)
                }
                Log.w(tag, copyMsg)
            }
        }
    }

    fun e(tag: String?, msg: String) {
        if (IS_DEBUG) {
            if (msg.length <= 3072) {
                Log.e(tag, msg)
            } else {
                var copyMsg: String = msg
                while (copyMsg.length > 3072) {
                    val logContent = copyMsg.substring(0, 3072)
                    copyMsg = copyMsg.replace(logContent, "")
                    Log.e(tag, logContent)
                }
                Log.e(tag, copyMsg)
            }
        }
    }

    /**
     * Same splitting as i, but always with the fixed TAG.
     */
    fun debug(msg: String) {
        if (IS_DEBUG) {
            if (msg.length <= 3072) {
                Log.i(TAG, msg)
            } else {
                var copyMsg: String = msg
                while (copyMsg.length > 3072) {
                    val logContent = copyMsg.substring(0, 3072)
                    copyMsg = copyMsg.replace(logContent, "")
                    Log.i(TAG, logContent)
                }
                Log.i(TAG, copyMsg)
            }
        }
    }
}
