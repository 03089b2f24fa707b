/*
 * Tracking strategy that saves each new event as soon as it is added and sends queued events
 * whenever the repository's check trigger fires, both on Dispatchers.IO.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.TrackEventEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrackingImmediate(
    trackingScope: CoroutineScope,
    repository: TrackingRepository
) : TrackingStrategy(trackingScope, repository) {

    override fun applyAddEvent(newEvent: TrackEventEntity) {
        trackingScope.launch(Dispatchers.IO) {
            repository.enqueue(newEvent)
            repository.saveEvents()
        }
    }

    override fun applyPeriodicCheck() {
        checkingEventJob = trackingScope.launch(Dispatchers.IO) {
            networkStateDisposable = repository.bindNetworkStateChanged()

            // collect suspends for the flow's lifetime, keeping checkingEventJob active until it
            // is cancelled. Each sendEvents call finishes before the next trigger is handled.
            repository.triggerCheckFlow
                .collect { repository.sendEvents() }
        }
    }
}
