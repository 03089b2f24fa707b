/*
 * Logs a session-check failure through Timber at debug level, not error level.
 */
package com.tutk.ditto.core.tkDevice

import timber.log.Timber

private fun logRoutineCheckSessionError(
    error: Throwable,
) {
    Timber.d("routineCheckSession: $error")
}
