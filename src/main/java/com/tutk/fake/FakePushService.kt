/*
 * Implements PushService by returning RxUtils.fakeServiceErrorCompletable() from all four methods,
 * with the PushParameter never read. Registering, mapping, unmapping and syncing therefore keep no
 * state between calls.
 */
package com.tutk.fake

import com.tutk.cloud.push.model.PushParameter
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.PushService
import io.reactivex.rxjava3.core.Completable

class FakePushService : PushService {
    override fun registerClient(parameter: PushParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun mapping(parameter: PushParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun unMapping(parameter: PushParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun syncMapping(parameter: PushParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
