/*
 * Keeps the shared in-memory device manager list in DeviceUtils in step with the cloud device
 * service, the certification server and the local database. Fetching devices clears that list and
 * rebuilds it from the cloud response, adding developer devices in debug mode. It then sorts the
 * list and writes each entry back to the database. Profile and firmware lookups return Rx streams
 * whose side effects update the matching manager and its stored row. Deleting a gateway removes
 * its nodes before the gateway itself, and profile lookups switch to locally stored developer data
 * when the debug UDID matches.
 */
package com.tutk.hestia.main

import android.content.Context
import com.google.gson.JsonObject
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.cloud.model.DeviceInfo
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.api.http.responses.FirmwareInformationResponse
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoDeviceInfo
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.deviceadding.AddDeviceRequestParameter
import com.tutk.hestia.main.uiprofile.UIProfile
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.service.DeviceService
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkDevice.utils.isNodeUdid
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.serialization.json.Json
import org.json.JSONObject

@Reusable
/**
 * 雲端存取相關的操作
 */
class CloudRepository @Inject constructor(
    @ApplicationContext val context: Context,
    internal val deviceService: DeviceService,
    private val appDatabase: AppDatabase
) : CloudDelegates() {
    /**
     * Rebuilt on every read, so each request picks up the DM access token currently stored in the
     * database.
     */
    @Suppress("HasPlatformType")
    private val header: HashMap<String, String>
        get() {
            return HashMap<String, String>().apply {
                val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
                val accessToken = token?.token?.accessToken ?: ""
                put("Authorization", "Bearer $accessToken")
                put("content-type", "application/json")
            }
        }

    /**
     * These overrides delegate to the process-wide list in DeviceUtils, so all callers share the
     * same managers.
     */
    override fun getDeviceManagers(): List<DeviceManager> {
        return DeviceUtils.deviceList
    }

    override fun findDeviceManager(udid: String): DeviceManager? {
        return DeviceUtils.getDeviceManager(udid)
    }

    override fun findDeviceManager(udid: UDID): DeviceManager? {
        return DeviceUtils.getDeviceManager(udid)
    }

    override fun clearDeviceManagers() {
        DeviceUtils.deviceList.clear()
    }

    override fun sortDeviceManagers() {
        DeviceUtils.sortDeviceManagers()
    }

    override fun setupNodeInLocal(addDeviceParam: AddDeviceRequestParameter) {
        val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
        val accessToken = token?.token?.accessToken ?: ""
        // The manager is registered before the network calls so that the profile and firmware side
        // effects below can find it by udid.
        val deviceManager = DeviceManager.initFromAddDevice(addDeviceParam, accessToken)
        DeviceUtils.addDevice(deviceManager)
        // Fire-and-forget on the io scheduler: the UI profile is fetched first, then the latest
        // firmware. Results are kept only through those calls' side effects, and the observer
        // disposes itself on success or failure.
        getUIProfile(deviceManager.udid, deviceManager.firmwareVersion)
            .flatMap {
                getFirmwareVersion(deviceManager.udid)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : DisposableSingleObserver<FirmwareInformationResponse>() {
                override fun onSuccess(t: FirmwareInformationResponse) {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            })
    }

    override fun getDevice(): Single<List<DeviceManager>> {
        return deviceService.getDevices()
            .doOnSubscribe {
                // Clearing on subscribe makes each subscription rebuild the shared list instead of
                // appending duplicates.
                clearDeviceManagers()
            }
            .map {
                // Developer devices are appended to the cloud list first, so they become managers
                // alongside the cloud ones.
                margeLocalDevices(it.devices)
                parseDevices(it.devices)

                return@map it
            }
            .map {
                sortDeviceManagers()

                val list = getDeviceManagers()
                return@map list
            }
            .doOnSuccess { deviceManagers ->
                for (dm in deviceManagers) {
                    // A row keyed by udid is inserted first and then updated from the manager.
                    appDatabase.deviceInfo().apply {
                        insert(DaoDeviceInfo(dm.udid))
                        update(dm)
                    }
                }
            }
    }

    private fun margeLocalDevices(devices: ArrayList<DeviceInfo>) {
        // Locally stored developer devices are added only in debug mode; otherwise the list stays
        // as the cloud returned it.
        if (!appDatabase.isDebugMode(context)) {
            return
        }

        appDatabase.developerDeviceInfo().queryAll(false).forEach { dev ->
            devices.add(
                DeviceInfo().apply {
                    credential = dev.credential
                    displayName = dev.displayName
                    fwVer = dev.fwVer
                    udid = dev.getUdid().toString()
                }
            )
        }
    }

    private fun parseDevices(devices: ArrayList<DeviceInfo>) {
        val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
        val accessToken = token?.token?.accessToken ?: ""
        devices.forEach { dev ->
            if (dev.udid.isNotEmpty()) {
                // Entries without a udid are skipped. For the rest, the UI profile cached in the
                // database is reused, falling back to a default UIProfile when there is no row or
                // no profile.
                val deviceManager = DeviceManager.initFromCloudDevice(dev, accessToken)
                val uiProfile = appDatabase.deviceInfo().query(UDID(dev.udid))?.uiProfile
                    ?: UIProfile()
                deviceManager.uiProfile = uiProfile
                DeviceUtils.addDevice(deviceManager)
            }
        }
    }

    override fun deleteDevice(udid: UDID): Completable {
        // The gateway's own cloud removal starts only after its nodes are gone, and any node
        // failure stops it.
        return checkDeletesNodeIfGatewayDevice(udid)
            .andThen(deviceService.removeDevice(udid.savingKey))
    }

    private fun checkDeletesNodeIfGatewayDevice(udid: UDID): Completable {
        val deviceManager = DeviceUtils.getDeviceManager(udid)
        // Devices unknown locally or lacking the Gateway function set have no nodes to remove.
        return if (deviceManager == null || !deviceManager.isSupportFunctionSet(FunctionSet.Gateway)) {
            Completable.complete()
        } else {
            // A node belongs to this gateway when its parentUdid equals the gateway's public key.
            val removeNode = DeviceUtils.deviceList.filter { dm ->
                dm.udid.isNodeUdid() &&
                        (dm.udid.parentUdid == udid.getPublicKey())
            }

            deleteNodes(removeNode)
        }
    }

    override fun deleteNodes(removeList: List<DeviceManager>): Completable {
        return if (removeList.isEmpty()) {
            Completable.complete()
        } else {
            // flatMapCompletable handles the nodes concurrently. Each node is disconnected from
            // all channels before its cloud record is removed, and the first error ends the whole
            // Completable.
            Flowable.fromIterable(removeList).flatMapCompletable {
                it.connection.disconnectDeviceAllChannels()
                    .andThen(deleteNode(it.udid.savingKey))
            }

        }
    }

    override fun deleteNode(udid: String): Completable {
        return deviceService.removeDevice(udid)
            .andThen(
                CompletableSource {
                    DeviceUtils.removeNodeIfNonexistence(udid)
                    it.onComplete()
                }
            )
    }

    override fun updateName(udid: UDID, name: String): Completable {
        // The cloud calls are awaited with blockingSubscribe, so the subscribing thread is held
        // until they finish.
        return Completable.create { emitter ->
            if (appDatabase.developerDeviceInfo().query(udid, false) == null) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("displayName", name)

                // A device absent from the developer table is renamed in the cloud. An error from
                // the first update is swallowed by onErrorComplete, while an error from the
                // following update reaches the emitter.
                deviceService.updateDevice(
                    UpdateDeviceParameter(displayName = name),
                    udid.savingKey
                )
                    .onErrorComplete()
                    .andThen(
                        Single.create<UpdateDeviceParameter> {
                            it.onSuccess(UpdateDeviceParameter(displayName = name))
                        }
                    )
                    .flatMapCompletable { updateDevice ->
                        deviceService.updateDevice(updateDevice, udid.savingKey)
                    }
                    .blockingSubscribe({
                        emitter.onComplete()
                    }) {
                        emitter.tryOnError(it)
                    }
            } else {
                // Developer devices exist only locally, so only the stored display name changes.
                appDatabase.developerDeviceInfo().updateDisplayName(udid, name)
                emitter.onComplete()
            }
        }
    }

    override fun updateFwVer(udid: UDID, fwVer: String): Completable {
        return deviceService.updateDevice(
            UpdateDeviceParameter(fwVer = fwVer),
            udid.savingKey
        )
    }

    private fun deviceProfile(udid: UDID, fwVer: String): Single<DeviceProfile> {
        val devProfile = appDatabase.getDevelopingDeviceProfile(context)
        // When the debug device matches and a non-empty developing profile exists, that JSON is
        // decoded instead of calling the certification server. The decoding runs while the Single
        // is being built, so a failure throws from this call.
        return if (isDebugDevice(udid.savingKey) && devProfile.isNotEmpty()) {
            Single.just(Json.decodeFromString<DeviceProfile>(devProfile))
        } else {
            RetrofitManager.certificationServerKtx
                .getDeviceProfile(header, udid.getPublicKey(), fwVer)
                .map { it.description }
        }
    }

    override fun getDeviceProfile(udid: UDID, fwVer: String): Single<DeviceProfile> {
        return deviceProfile(udid, fwVer)
            .doOnSuccess { profile ->
                findDeviceManager(udid)?.apply {
                    deviceProfile = profile
                    appDatabase.deviceInfo().updateDeviceProfile(udid, profile)
                }
            }
    }

    private fun uiProfile(udid: UDID, fwVer: String): Single<String> {
        val devProfile = appDatabase.getDevelopingUiProfile(context)
        // Unlike deviceProfile, this override only requires the stored UI profile to be non-null.
        return if (isDebugDevice(udid.savingKey) && devProfile != null) {
            Single.just(devProfile)
        } else {
            RetrofitManager.certificationServer
                .getUIProfile(header, udid.getPublicKey(), fwVer)
                .map { res ->
                    val json = JSONObject(res.string())
                    // getString throws when the key is missing, and the Single then ends with that
                    // error.
                    json.getString("hestiaui")
                }
        }
    }

    // if we're developing with out cloud binding device, we need use debug UDID instead real UDID.
    private fun isDebugDevice(udid: String): Boolean {
        // debug control
        val debugUdid = appDatabase.getDebugUdid(context)
        // Both values pass through getDebugAddUdid so they are compared in the same form. No
        // device counts as debug while the stored debug UDID is empty.
        val debugAddUdid = DeviceUtils.getDebugAddUdid(debugUdid)
        val debugDev = DeviceUtils.getDebugAddUdid(udid)

        return debugUdid.isNotEmpty() && debugAddUdid == debugDev
    }

    override fun getUIProfile(udid: UDID, fwVer: String): Single<UIProfile> {
        return uiProfile(udid, fwVer)
            .map { uiStr ->
                val profile = UIProfile.CREATOR.decodeToElement(uiStr)
                // The database row is written even when no manager is registered; the in-memory
                // manager is updated only if it exists.
                appDatabase.deviceInfo().updateUIProfile(udid, profile)
                findDeviceManager(udid)?.apply {
                    uiProfile = profile
                }

                return@map profile
            }
    }

    override fun getFirmwareVersion(udid: UDID): Single<FirmwareInformationResponse> {
        return RetrofitManager.certificationServer
            .getLastFwVer(header, udid.getPublicKey())
            .map { fwVer ->
                DeviceUtils.getDeviceManager(udid)?.apply {
                    // The response passes through unchanged, and a registered manager also gets
                    // its OTA version and URL.
                    this.otaInfo.fwVer = fwVer.fwVer
                    this.otaInfo.otaUrl = fwVer.otaUrl
                }

                return@map fwVer
            }
    }
}
