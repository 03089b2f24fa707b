/*
 * Logs only the throwable's message, without its stack trace, as an AddDevice-tagged warning for
 * Rx error callbacks.
 */
package com.tutk.hestia.main.deviceadding.model

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

object NebulaErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Timber.tag("AddDevice").w("[sendNebulaCommand] Error: ${it.message}")
    }

}
