/*
 * Sends ktor client logging output to Timber at info level under the Http tag.
 */
package com.tutk.ditto.core

import io.ktor.client.plugins.logging.Logger

import timber.log.Timber

class HttpLogger : Logger {
    override fun log(message: String) {
        Timber.tag(HttpTreeTag)
        Timber.i(message)
    }
}
