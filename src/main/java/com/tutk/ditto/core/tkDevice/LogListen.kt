/*
 * Writes the numeric listen event to the Timber debug log.
 */
package com.tutk.ditto.core.tkDevice

import timber.log.Timber

private fun logListen(event: Int) {
    Timber.d("listen: $event")
}
