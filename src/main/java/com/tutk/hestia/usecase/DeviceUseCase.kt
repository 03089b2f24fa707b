/*
 * Wraps cloud device calls and keeps local state in step with them. Lookups read the cloud
 * delegate's list of device managers. Rename, remove and firmware updates run the cloud call first
 * and change local state only after it completes. A failed cloud step skips the local step and
 * passes its error to the subscriber.
 */
package com.tutk.hestia.usecase

import com.tutk.ditto.model.UDID
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.CloudDelegates
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DeviceUseCase @Inject constructor(private val cloudDelegates: CloudDelegates,
                                        private val appDatabase: AppDatabase) {

    /**
     * Linear scan by UDID equality. It returns the first match, or null when none matches.
     */
    fun findDeviceManager(udid: UDID): DeviceManager? {
        for (deviceManager in getDeviceManagers()) {
            if (deviceManager.udid == udid) {
                return deviceManager
            }
        }
        return null
    }

    fun getDeviceManagers(): List<DeviceManager> {
        return cloudDelegates.getDeviceManagers()
    }

    fun updateDeviceName(udid: UDID, name: String): Completable {
        return cloudDelegates.updateName(udid, name)
            // Tried three times, ten seconds apart; the third failure reaches the caller.
            .retryWhen { flow -> flow.zipWith(Flowable.range(1, 3)) { error, attempt -> if (attempt < 3) attempt else throw error }.delay(10, TimeUnit.SECONDS) }
            .andThen(CompletableSource {
                // Reached only after a cloud rename succeeds, so a final failure leaves the stored
                // display name unchanged.
                appDatabase.deviceInfo().apply {
                    updateDisplayName(udid, name)
                }
                it.onComplete()
            })
    }

    fun removeDevice(udid: UDID): Completable {
        return cloudDelegates.deleteDevice(udid)
            .andThen(CompletableSource {
                // Local cleanup runs in this order: the database row first, then the DeviceUtils
                // entry under savingKey.
                appDatabase.deleteDeviceInfo(udid)
                DeviceUtils.removeDevice(udid.savingKey, false)
                it.onComplete()
            })
    }

    fun updateFirmwareVersion(deviceManager: DeviceManager, version: String): Completable {
        return cloudDelegates.updateFwVer(deviceManager.udid, version)
            .doOnComplete {
                // Changes only the in-memory manager, after the cloud accepts the version; no
                // database write happens here.
                deviceManager.firmwareVersion = version
            }
    }
}
