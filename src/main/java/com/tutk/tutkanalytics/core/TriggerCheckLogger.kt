/*
 * Writes a fixed trigger-check message to the Timber debug log.
 */
package com.tutk.tutkanalytics.core

import timber.log.Timber

object TriggerCheckLogger {
    fun log() {
        Timber.d("trigger checking action...")
    }
}
