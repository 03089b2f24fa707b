/*
 * Decorates a UserStateService. Check-in is forwarded unchanged, while check-out first flushes
 * pending tracked events through TrackingRepository and then delegates.
 */
package com.tutk.tutkanalytics.wrapper

import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.push.model.CheckOutParameter
import com.tutk.service.UserStateService
import com.tutk.tutkanalytics.core.TrackingRepository

import io.reactivex.rxjava3.core.Completable

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

class TAPushRepository @Inject constructor(
    internal val trackingRepository: TrackingRepository,
    private val userStateChangeService: UserStateService
) : UserStateService {

    override fun checkIn(parameter: CheckInParameter): Completable {
        return userStateChangeService.checkIn(parameter)
    }

    override fun checkOut(parameter: CheckOutParameter): Completable {
        // runBlocking blocks the subscribing thread until sendAllEvents returns. The delegate's
        // checkOut Completable is subscribed only after onComplete.
        return Completable.create { emitter ->
            runBlocking {
                trackingRepository.sendAllEvents(System.currentTimeMillis())
            }
            emitter.onComplete()
        }.andThen(userStateChangeService.checkOut(parameter))
    }

}
