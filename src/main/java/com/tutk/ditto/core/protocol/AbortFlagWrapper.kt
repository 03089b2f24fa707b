/*
 * Holds a flag object and drives it by reflection: abort invokes its public no-argument abort
 * method, and isAbort reads its private mAbort boolean.
 */
package com.tutk.ditto.core.protocol

import timber.log.Timber

/**
 * abort flag wrapper
 */
open class AbortFlagWrapper<T>(var flag: T) {
    open fun abort() {
        try {
            // A null flag throws here and is only logged.
            flag!!.javaClass.getMethod("abort").invoke(flag)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    internal fun updateFlag(flag: T) {
        this.flag = flag
    }

    val isAbort: Boolean
        get() {
            var isAborted = false
            try {
                // reads the wrapped object's private "mAbort" field reflectively
                val mAbortField = flag!!.javaClass.getDeclaredField("mAbort")
                mAbortField.isAccessible = true
                isAborted = mAbortField.getBoolean(flag)
            } catch (_: Exception) {
            }

            // Stays false when any reflection step fails, such as a null flag or a missing field.
            return isAborted
        }
}
