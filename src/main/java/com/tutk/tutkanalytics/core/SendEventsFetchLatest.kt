/*
 * Delegates to the repository's fetchLatestEvent and returns whatever it yields.
 */
package com.tutk.tutkanalytics.core

internal class SendEventsFetchLatest(private val repository: TrackingRepository) {
  suspend operator fun invoke(sent: Boolean) = repository.fetchLatestEvent()
}
