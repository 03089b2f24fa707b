/*
 * Passes a batch of event entities to the repository's sendEventPatch and returns its result.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity

internal class SendEventsPatch(private val repository: TrackingRepository) {
  suspend operator fun invoke(list: List<TrackEventEntity>) = repository.sendEventPatch(list)
}
