/*
 * Declares the device operations the app runs through a DeviceManager. Completable is used for
 * actions with no result, and Single for those returning a value. Every member carries
 * @WorkerThread, a lint hint that callers should invoke it off the main thread. sendNebulaCommand
 * alone addresses the device by UDID and returns the raw response map.
 */
package com.tutk.hestia.device

import androidx.annotation.WorkerThread
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.control.smartplug.PlugHistoryModel

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.HashMap

interface DeviceCommandsUseCase {

    @WorkerThread
    fun getDeviceInfo(deviceManager: DeviceManager): Completable

    @WorkerThread
    fun getDeviceFirmware(deviceManager: DeviceManager): Single<String>

    @WorkerThread
    fun getNeedSyncDeviceFirmware(deviceManager: DeviceManager): Single<String>

    /**
     * Takes the DM token string as a separate argument instead of reading it from storage.
     */
    @WorkerThread
    fun setDeviceLastWill(deviceManager: DeviceManager, dmToken: String): Completable

    @WorkerThread
    fun setCloudRecording(deviceManager: DeviceManager, dmToken: String): Completable

    @WorkerThread
    fun addPushNotificationService(deviceManager: DeviceManager): Completable

    @WorkerThread
    fun getBatteryIconName(deviceManager: DeviceManager): Single<String>

    @WorkerThread
    fun getStorageInfo(deviceManager: DeviceManager): Completable

    /**
     * func is passed through as a string naming which switchable function to read.
     */
    @WorkerThread
    fun getOnOff(deviceManager: DeviceManager, func: String): Single<Boolean>

    @WorkerThread
    fun setOnOff(deviceManager: DeviceManager, func: String, isOn: Boolean): Completable

    /**
     * The CommandRequest is supplied by the caller; the result is mapped into a PlugHistoryModel.
     */
    @WorkerThread
    fun getPlugHistory(deviceManager: DeviceManager, request: CommandRequest): Single<PlugHistoryModel>

    @WorkerThread
    fun sendNebulaCommand(udid: UDID, request: CommandRequest): Single<HashMap<String, Any>>

}
