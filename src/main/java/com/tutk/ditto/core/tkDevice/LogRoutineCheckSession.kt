/*
 * Writes the Int and AliveState pair to the Timber debug log as one string.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.attribute.AliveState
import timber.log.Timber

private fun logRoutineCheckSession(event: Pair<Int, AliveState>) {
    Timber.d("routineCheckSession: $event")
}
