/*
 * Logs a listen-routine failure through Timber at debug level, not error level.
 */
package com.tutk.ditto.core.tkDevice

import timber.log.Timber

private fun logRoutineListenError(
    error: Throwable,
) {
    Timber.d("routineListen: $error")
}
