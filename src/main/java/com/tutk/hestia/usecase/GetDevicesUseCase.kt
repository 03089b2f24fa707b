/*
 * Fetches the user's cloud device list and emits each device after loading its cloud data. The
 * list request is wrapped by RxUtils.checkTokenSchedulersSingle. After that, the list either goes
 * through a caller-supplied transformer or is filtered by a predicate, and is then split into
 * single devices. Every device passes through getProfiles, which combines three cloud requests and
 * re-emits the same DeviceManager. On the transformer path, getResourcePack also runs and sets the
 * device's resourceParser. Profile request failures are logged and replaced by default objects, so
 * only the list request or resource pack loading can fail the stream.
 */
package com.tutk.hestia.usecase

import android.content.Context
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.api.http.responses.FirmwareInformationResponse
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.UIProfile
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.utils.RxUtils
import com.tutk.service.AuthService
import com.tutk.tutkDevice.utils.getCertKey
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import timber.log.Timber
import javax.inject.Inject

class GetDevicesUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cloudAPIs: CloudDelegates,
    private val authService: AuthService,
    private val appDatabase: AppDatabase,
) {
    private val TAG = GetDevicesUseCase::class.simpleName ?: ""

    /**
     * The transformer sees the whole list once, before it is split. Devices are emitted only after
     * their profiles and resource pack load, and flatMapSingle merges them in completion order,
     * not list order.
     */
    fun getEachCloudDeviceWithProfiles(
        launchAfterGetDevices: SingleTransformer<List<DeviceManager>, List<DeviceManager>>
    ): Flowable<DeviceManager> {
        return getCloudDevices()
            .compose(launchAfterGetDevices)
            .doForEachDevice()
    }

    /**
     * No resource pack is loaded here, so resourceParser is not set by this path. Devices rejected
     * by the predicate are dropped before any profile request is made.
     */
    fun getEachSpecifyCloudDeviceWithProfiles(
        predicate: (DeviceManager) -> Boolean
    ): Flowable<DeviceManager> {
        return getCloudDevices()
            .flattenAsFlowable { it.filter(predicate) }
            .flatMapSingle { getProfiles(it) }
    }

    private fun getCloudDevices(): Single<List<DeviceManager>> {
        return cloudAPIs.getDevice()
            .compose(RxUtils.checkTokenSchedulersSingle(authService, appDatabase))
    }

    private fun getResourcePack(deviceManager: DeviceManager): Completable {
        // Turns ResourcePack's callback into a Completable. On an exception, tryOnError avoids a
        // global error if the subscriber is already gone. On success, resourceParser is assigned
        // before onComplete, so downstream steps see it set.
        return Completable.create { emitter ->
            ResourcePack.newInstance(
                context,
                deviceManager.udid.getCertKey(),
                deviceManager.firmwareVersion,
                { resourcePack, exception ->
                    if (exception != null) {
                        emitter.tryOnError(exception)
                    } else {
                        deviceManager.resourceParser = ResourceParser(
                            context,
                            deviceManager.udid,
                            resourcePack
                        )
                        emitter.onComplete()
                    }
                },
                deviceManager.uiProfile
            )
        }
    }

    /**
     * Profiles load before the resource pack for each device. toSingleDefault re-emits the device
     * once the Completable finishes, and an error from either step ends the whole Flowable.
     */
    private fun Single<List<DeviceManager>>.doForEachDevice(): Flowable<DeviceManager> {
        return this.flattenAsFlowable { it }
            .flatMapSingle { getProfiles(it) }
            .flatMapSingle {
                getResourcePack(it)
                    .toSingleDefault(it)
            }
    }

    fun getProfiles(
        deviceController: DeviceManager
    ): Single<DeviceManager> {
        // The zipper gets the three results as an array in source order, which is why indexes 0, 1
        // and 2 are labelled UI profile, device profile and firmware. The zipper only logs them,
        // and map discards its result, so callers get the unchanged DeviceManager.
        return Single.zipArray(
            { PerformedProfile ->
                PerformedProfile.forEachIndexed { i, any ->
                    val msg = when (i) {
                        0 -> "get ui profile: $any"
                        1 -> "get device profile, $any"
                        2 -> "get last firmware version: $any"
                        else -> "$i, $any"
                    }
                    Timber.tag("Cloud")
                        .d("[getInformation][${deviceController.udid}] $msg")
                }
            },
            getUIProfile(deviceController.udid, deviceController.firmwareVersion),
            getDeviceProfile(deviceController.udid, deviceController.firmwareVersion),
            getLastFirmwareVersion(deviceController.udid)
        ).map { deviceController }
    }

    /**
     * On failure the error is logged under the "Cloud" tag and an empty UIProfile is emitted
     * instead, so the zip in getProfiles never fails from this request.
     */
    private fun getUIProfile(udid: UDID, fwVer: String): Single<UIProfile> {
        return cloudAPIs.getUIProfile(udid, fwVer)
            .doOnError { Timber.tag("Cloud").e(it.toString()) }
            .onErrorReturnItem(UIProfile())
    }

    /**
     * Same log-and-fallback pattern, with a default DeviceProfile.
     */
    private fun getDeviceProfile(udid: UDID, fwVer: String): Single<DeviceProfile> {
        return cloudAPIs.getDeviceProfile(udid, fwVer)
            .doOnError { Timber.tag("Cloud").e(it.toString()) }
            .onErrorReturnItem(DeviceProfile())
    }

    /**
     * Same pattern again, falling back to a default FirmwareInformationResponse.
     */
    private fun getLastFirmwareVersion(udid: UDID): Single<FirmwareInformationResponse> {
        return cloudAPIs.getFirmwareVersion(udid)
            .doOnError { Timber.tag("Cloud").e(it.toString()) }
            .onErrorReturnItem(FirmwareInformationResponse())
    }
}
