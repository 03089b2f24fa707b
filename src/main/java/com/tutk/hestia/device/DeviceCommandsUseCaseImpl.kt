/*
 * Sends Nebula JSON commands to a device through its DeviceManager connection and turns the
 * replies into fields on that manager, a flag in the local database, or plain values for the
 * caller. Each operation builds its CommandRequest inside Single.create, so the request is only
 * built when someone subscribes. It then hands the request to connection.sendJsonCommand through
 * flatMap and maps the reply content. The shared state is the passed DeviceManager (serial number,
 * storage sizes) and the deviceInfo table, whose cloud recording flag lets setCloudRecording skip
 * the command once a 200 reply has been recorded. Most chains log errors with Timber and still
 * pass them on to the subscriber.
 */
package com.tutk.hestia.device

import android.net.Uri

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.main.control.smartplug.PlugHistoryModel
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.nebula.protocol.NebulaResponse
import com.tutk.hestia.nebula.protocol.functoins.NebulaAddPushNotificationService
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetDeviceInfo
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetProfile
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetStorageInfo
import com.tutk.hestia.nebula.protocol.functoins.NebulaSetCloudRecordingEndpoint
import com.tutk.hestia.nebula.protocol.functoins.NebulaSetLastWill
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.tutkDevice.utils.isMqttDevice

import dagger.Reusable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.IOException

import javax.inject.Inject

import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * Holds no state of its own besides the injected database, so results go only to the passed
 * DeviceManager, the database or the returned stream.
 */
@Reusable
class DeviceCommandsUseCaseImpl @Inject constructor(
    private val appDatabaase: AppDatabase
) : DeviceCommandsUseCase {

    /**
     * Only the serial number is kept from the device info reply. A reply without content fails the
     * Completable instead of quietly leaving the old serial number in place.
     */
    override fun getDeviceInfo(deviceManager: DeviceManager): Completable =
        Single.create<CommandRequest> {
            it.onSuccess(NebulaGetDeviceInfo.getRequestData())
        }.flatMap {
            deviceManager.connection.sendJsonCommand(it)
        }.map {
            NebulaGetDeviceInfo.getResponse(it.toString())
        }.map {
            val content = it.content ?: throw NullPointerException("Content is null")
            deviceManager.serialNumber = content.serialNumber
        }.ignoreElement().doOnError {
            Timber.w(it)
        }

    /**
     * Asks about the "sdcard" volume and copies total and free size onto deviceManager.storage,
     * both taken from the same reply.
     */
    override fun getStorageInfo(deviceManager: DeviceManager): Completable =
        Single.create<CommandRequest> {
            it.onSuccess(NebulaGetStorageInfo.getRequestData("sdcard"))
        }.flatMap { commandRequest ->
            deviceManager.connection.sendJsonCommand(commandRequest).map {
                NebulaGetStorageInfo.response(it.toString())
            }
        }.map {
            val content = it.content ?: throw NullPointerException("Content is null")
            deviceManager.storage.totalSize = content.totalSize
            deviceManager.storage.freeSize = content.freeSize
        }.ignoreElement().doOnError { Timber.w(it) }

    // The response content is not checked
    override fun setDeviceLastWill(deviceManager: DeviceManager, dmToken: String): Completable =
        Single.create<CommandRequest> {
            it.onSuccess(
                NebulaSetLastWill.getRequestData(
                    deviceManager.udid.savingKey,
                    dmToken
                )
            )
        }.flatMap {
            deviceManager.connection.sendJsonCommand(it)
        }.ignoreElement().doOnError { Timber.w(it) }

    /**
     * A stored true flag completes at once without contacting the device. A missing database row
     * counts as false, so an unknown device is always sent the endpoint.
     */
    override fun setCloudRecording(deviceManager: DeviceManager, dmToken: String): Completable =
        Single.create<Boolean> {
            it.onSuccess(
                appDatabaase.deviceInfo().query(deviceManager.udid)?.cloudRecordingEndPointState ?: false
            )
        }.flatMapCompletable { isSavedToLocal ->
            if (isSavedToLocal) {
                Completable.complete()
            } else {
                Single.create<CommandRequest> {
                    // Builds a URL like
                    // vsaasServer/vsaas/api/v1/stream/stream_url/<savingKey>?stoken=<dmToken>.
                    // encodedPath replaces any path already on the configured server URL, and
                    // appendQueryParameter encodes the token.
                    val requestPath = Uri.parse(FlavorConfig.tutkService.vsaasServer)
                        .buildUpon()
                        .encodedPath("vsaas/api/v1/stream/stream_url/${deviceManager.udid.savingKey}")
                        .appendQueryParameter("stoken", dmToken)
                        .toString()
                    it.onSuccess(
                        NebulaSetCloudRecordingEndpoint.getRequestData(
                            requestPath,
                            null
                        )
                    )
                }.flatMap { commandRequest ->
                    deviceManager.connection.sendJsonCommand(commandRequest)
                }.flatMapCompletable {
                    val response = NebulaResponse.getResponse(it.toString())
                    // Only status 200 stores the flag. Any other code fails with an IOException
                    // naming the device and leaves the flag false, so the next call sends the
                    // endpoint again.
                    if (response.statusCode == 200) {
                        appDatabaase.deviceInfo().updateCloudRecordingEndPointState(
                            deviceManager.udid, true
                        )
                        Completable.complete()
                    } else {
                        Completable.error(IOException("${deviceManager.udid.savingKey} request setCloudRecordingEndpoint failed"))
                    }
                }
            }
        }

    /**
     * MQTT devices and other devices are asked through different function names, but both replies
     * are read from the same "value" key.
     */
    private fun getBattery(deviceManager: DeviceManager): Single<Int> = Single.create<CommandRequest> {
        it.onSuccess(
            if (deviceManager.udid.isMqttDevice()) {
                NebulaFunctionParser.getRequest("get/batteryPercentage")
            } else {
                NebulaFunctionParser.getRequest("X_Demo_getBatteryPercentage")
            }
        )
    }.flatMap { commandRequest ->
        deviceManager.connection.sendJsonCommand(commandRequest)
    }.map {
        // { "value": 33 }
        val content = it.content ?: throw NullPointerException("getBattery response's content is null")
        val value = content.toHashMap<String, Any>()["value"]
        // A missing or non-numeric value becomes 0, which getShowingBatteryIconName shows as the
        // lowest icon.
        if (value != null && value is Number) value as Int else 0
    }.doOnError { Timber.w(it) }

    override fun getBatteryIconName(deviceManager: DeviceManager): Single<String> =
        getBattery(deviceManager).map { getShowingBatteryIconName(it) }

    /**
     * Rounds a percentage up to the next step of 20. For 33: 33/20 = 1, plus 1 for the remainder
     * 13, gives level 2 and "ic_battery_40". For 40 the level is 2 with no remainder, also
     * "ic_battery_40". For 1 it is "ic_battery_20". Values above 100 give "ic_battery_100", and 0
     * or negative values give "ic_battery_20".
     */
    fun  getShowingBatteryIconName(battery: Int): String {
        val level = if (battery in 1..100) {
            (battery / 20) + if (battery % 20 == 0) 0 else 1
        } else if (battery > 100) {
            5
        } else {
            1
        }

        return "ic_battery_${level * 20}"
    }

    /**
     * Reads the boolean "value" of the named function, and a missing or non-boolean value counts
     * as off. This chain has no doOnError, so its failures reach the caller without being logged
     * here.
     */
    override fun getOnOff(
        deviceManager: DeviceManager,
        func: String
    ): Single<Boolean> = Single.create<CommandRequest> {
        it.onSuccess(
            NebulaFunctionParser.getRequest(func)
        )
    }.flatMap { commandRequest ->
        deviceManager.connection.sendJsonCommand(commandRequest)
    }.map {
        val content = it.content ?: throw NullPointerException("getBattery response's content is null")
        (content.toHashMap<String, Any>()["value"] as? Boolean) ?: false
    }

    /**
     * Sends the function with {"value": isOn}. The reply is dropped, so only a failed send
     * surfaces.
     */
    override fun setOnOff(
        deviceManager: DeviceManager,
        func: String,
        isOn: Boolean
    ): Completable = Single.create<CommandRequest> {
        it.onSuccess(
            NebulaFunctionParser.getRequest(
                func, hashMapOf(
                    "value" to isOn
                )
            )
        )
    }.flatMap { commandRequest ->
        deviceManager.connection.sendJsonCommand(commandRequest)
    }.ignoreElement().doOnError { Timber.w(it) }

    /**
     * The caller builds the request. The JSON content is encoded back to a string for
     * PlugHistoryModel.initialization, and null content becomes "{}" so the parser always receives
     * an object.
     */
    override fun getPlugHistory(
        deviceManager: DeviceManager,
        request: CommandRequest,
    ): Single<PlugHistoryModel> = deviceManager.connection.sendJsonCommand(request).map {
        PlugHistoryModel.initialization(it.content?.let {
            Json.encodeToString(kotlinx.serialization.json.JsonElement.serializer(), it)
        } ?: "{}")
    }.doOnError { Timber.w(it) }

    /**
     * Registers "KPNS" with dmServer plus hestia/api/v3/dm/create/event?udid=<savingKey>. The
     * bearer header uses deviceDmToken as it stands when the stream is subscribed.
     */
    override fun addPushNotificationService(deviceManager: DeviceManager): Completable = Single.create<CommandRequest> {
        val notificationJsonUrl = Uri.parse(FlavorConfig.tutkService.dmServer)
            .buildUpon()
            .encodedPath("hestia/api/v3/dm/create/event")
            .appendQueryParameter("udid", deviceManager.udid.savingKey)
            .build()

        val customKeys = hashMapOf("authorization" to "Bearer ${deviceManager.deviceDmToken}")

        it.onSuccess(
            NebulaAddPushNotificationService.getRequestData(
                "KPNS", notificationJsonUrl.toString(), customKeys
            )
        )
    }.flatMap { commandRequest ->
        deviceManager.connection.sendJsonCommand(commandRequest)
    }.ignoreElement().doOnError { Timber.w(it) }

    /**
     * Takes "fwVer" from the profile reply. A missing or non-string value gives "", while null
     * content fails the Single.
     */
    override fun getDeviceFirmware(deviceManager: DeviceManager): Single<String> = Single.create<CommandRequest> {
        it.onSuccess(NebulaGetProfile.getRequestData())
    }.flatMap { commandRequest ->
        deviceManager.connection.sendJsonCommand(commandRequest)
    }.map {
        val content = it.content ?: throw NullPointerException("getDeviceFirmware response's content is null")
        content.toHashMap<String, Any>()["fwVer"] as? String ?: ""
    }.doOnError { Timber.w(it) }

    /**
     * An empty result means there is nothing to sync. For example, a device reporting "1.2.0"
     * while firmwareVersion is "1.1.0" returns "1.2.0", and a matching or empty report returns "".
     */
    override fun getNeedSyncDeviceFirmware(deviceManager: DeviceManager): Single<String> =
        getDeviceFirmware(deviceManager).map {
            if (it.isNotEmpty() && it != deviceManager.firmwareVersion) {
                it
            } else ""
        }

    /**
     * Resolves the manager from the udid and fails before sending when it is unknown
     * (NullPointerException) or when nebulaOnlineState is not IS_ALIVE (IOException), so offline
     * devices are never sent commands. Null content or a null conversion both give an empty map.
     */
    override fun sendNebulaCommand(
        udid: UDID,
        request: CommandRequest
    ): Single<HashMap<String, Any>> = Single.create<DeviceManager> {
        val deviceManager = DeviceUtils.getDeviceManager(udid)
        if (deviceManager == null) {
            it.tryOnError(NullPointerException("sendNebulaCommand failed: deviceInfo is null($udid)"))
        } else if (deviceManager.connection.nebulaOnlineState.value != AliveState.IS_ALIVE) {
            it.tryOnError(IOException("device is not connected or it's offline."))
        } else {
            it.onSuccess(deviceManager)
        }
    }.flatMap {
        it.connection.sendJsonCommand(request)
    }.map {
        val content = it.content
        if (content != null) content.toHashMap<String, Any>() ?: HashMap() else
            HashMap()
    }.doOnError { Timber.w(it) }
}
