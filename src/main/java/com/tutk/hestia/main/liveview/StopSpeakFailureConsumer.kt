/*
 * Handles an error from stopping speech only by writing its message to the debug log under the
 * LiveView tag.
 */
package com.tutk.hestia.main.liveview

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

private object StopSpeakFailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.tag("LiveView").d("Stop speak failed: ${t.message}")
    }
}
