/*
 * Runs each device's online check on the io scheduler and re-emits the same device, whether the
 * check succeeds or fails, so no device is dropped.
 */
@file:JvmName("GetDevicesUseCaseKt")

package com.tutk.hestia.usecase

import com.tutk.hestia.device.DeviceManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

fun Flowable<DeviceManager>.addCheckNebulaOnlineStatus(): Flowable<DeviceManager> {
    return flatMapSingle {
        it.connection.checkDeviceOnline()
            .subscribeOn(Schedulers.io())
            .map { _ -> it }
            .onErrorReturnItem(it)
    }
}
