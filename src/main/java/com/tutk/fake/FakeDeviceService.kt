/*
 * Implements DeviceService with no device access: each Single method returns
 * RxUtils.fakeServiceErrorSingle() and each Completable method returns
 * RxUtils.fakeServiceErrorCompletable(). None of the arguments is read.
 */
package com.tutk.fake

import com.tutk.cloud.dm.device.model.AddDeviceParameter
import com.tutk.cloud.dm.device.model.AddDeviceResponse
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.cloud.model.DeviceInfoResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.DeviceService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class FakeDeviceService : DeviceService {
    /**
     * getDevices and getVSaaSDevices both give whatever the helper yields, typed as
     * DeviceInfoResponse.
     */
    override fun getDevices(): Single<DeviceInfoResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getVSaaSDevices(): Single<DeviceInfoResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun addDevice(parameter: AddDeviceParameter): Single<AddDeviceResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    /**
     * udid and parameter are ignored, so this and updateDeviceByNVR behave the same way.
     */
    override fun updateDevice(parameter: UpdateDeviceParameter, udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun updateDeviceByNVR(parameter: UpdateDeviceParameter, udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * No device list is kept, so the result does not depend on whether udid was ever added.
     */
    override fun removeDevice(udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
