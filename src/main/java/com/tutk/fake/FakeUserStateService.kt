package com.tutk.fake

import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.push.model.CheckOutParameter
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.UserStateService
import io.reactivex.rxjava3.core.Completable

/**
 * Check-in and check-out yield the fake service error, so the user state never changes.
 */
class FakeUserStateService : UserStateService {
    /**
     * The parameter is ignored and the result is always the fake service error. A chained andThen
     * step never runs.
     */
    override fun checkIn(parameter: CheckInParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * The same holds for checkOut: its parameter is ignored and only the error is emitted.
     */
    override fun checkOut(parameter: CheckOutParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
