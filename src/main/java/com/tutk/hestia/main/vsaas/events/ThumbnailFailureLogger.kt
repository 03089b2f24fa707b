/*
 * Logs a failed event-thumbnail download as a warning under the VSaaS tag.
 */
package com.tutk.hestia.main.vsaas.events

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object ThumbnailFailureLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.tag("VSaaS").w("[getEventThumbnail]: onFailure $it")
    }
}
