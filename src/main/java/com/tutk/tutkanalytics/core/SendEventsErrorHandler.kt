/*
 * Logs any throwable raised while sending events as a Timber warning.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class SendEventsErrorHandler {
  suspend operator fun invoke(collector: FlowCollector<List<TrackEventEntity>>, e: Throwable) {
    Timber.w(e)
  }
}
