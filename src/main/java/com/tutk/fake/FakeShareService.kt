/*
 * Implements the sharing service with no backend: each call returns the Completable or Single that
 * RxUtils gives for the fake service error, and none of the arguments is used.
 */
package com.tutk.fake

import com.tutk.cloud.dm.share.model.AddShareParameter
import com.tutk.cloud.dm.share.model.CreateShareParameter
import com.tutk.cloud.model.ShareDeviceResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.ShareService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Sharing calls all yield the fake service error, so no device is ever shared, accepted or removed.
 */
class FakeShareService : ShareService {
    override fun createSharing(parameter: CreateShareParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * Subscribers get the fake service error in place of a ShareDeviceResponse.
     */
    override fun querySharing(): Single<ShareDeviceResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun acceptSharing(parameter: AddShareParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * pk and udid are ignored here, as they are in rejectSharing.
     */
    override fun removeSharing(pk: String, udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun rejectSharing(pk: String, udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
