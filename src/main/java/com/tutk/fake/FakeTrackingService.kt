package com.tutk.fake

import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.TrackingService
import io.reactivex.rxjava3.core.Completable

/**
 * Logging an event yields the fake service error, so no tracking event is ever uploaded.
 */
class FakeTrackingService : TrackingService {
    /**
     * The error ends the chain, so a step added after this with andThen never runs.
     */
    override fun logEvent(parameter: TrackingParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
