/*
 * Builds the entry list for a developer debug screen and fetches the UI profile and device profile
 * for the entry the user picks. init() fills the list from the known devices, adds custom UDIDs
 * stored in the database, then restores the previously saved debug entry. getUIProfile() records
 * the chosen UDID and loads a local UI profile file if one exists; otherwise it asks the cloud.
 * Either branch then moves on to the device profile, which is asked first from the device over its
 * connection and then from the cloud when that yields nothing. Results are kept through
 * appDatabase, and the two LiveData events tell observers when a UI or device profile step has
 * finished.
 */
package com.tutk.hestia.main.debug

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoDeveloperDeviceInfo
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.CloudRepository
import com.tutk.hestia.main.uiprofile.UIProfile
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetProfile
import com.tutk.hestia.utils.StoragePathUtils
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import com.tutk.tutkDevice.utils.getPublicKey
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.io.readText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.builtins.nullable
import timber.log.Timber

class DeveloperCertKeyViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cloudRepository: CloudRepository,
    private val appDatabase: AppDatabase,
) : BaseViewModel() {

    /**
     * Gets the raw typed string in addCustomizeUdid, but the public-key form when entries are
     * loaded from the database.
     */
    private val customizeUdidList = hashSetOf<String>()
    private val certKeyObjectList = arrayListOf<CertKeyObject>()
    /**
     * Hands out a copy, so callers cannot change the backing list or its order.
     */
    internal fun getCertKeyObjectList(): List<CertKeyObject> {
        return certKeyObjectList.toList()
    }

    /**
     * Set by checkDebugMode to the matching list index plus two, so a match at index 0 gives 2; it
     * stays 0 when nothing matches.
     */
    var selectedPosition: Int = 0

    /**
     * Starts with Unit, so an observer is called once as soon as it subscribes, before any profile
     * work.
     */
    private val _onGetUIProfile = MutableLiveData(Unit)
    val onGetUIProfile: LiveData<Unit> = _onGetUIProfile

    private val _onGetDeviceProfile = MutableLiveData(Unit)
    val onGetDeviceProfile: LiveData<Unit> = _onGetDeviceProfile

    /**
     * Uses plain String.compareTo, which is case-sensitive; custom entries have an empty
     * displayName and so sort ahead of named devices ("" < "Cam").
     */
    private fun sortCertKeyObjectList() {
        certKeyObjectList.sortWith { o1: CertKeyObject, o2: CertKeyObject ->
            o1.displayName.compareTo(o2.displayName)
        }
    }

    /**
     * Rebuilds the list from scratch in DeviceUtils.deviceList order; sorting happens later, in
     * addCustomizeUdidsToCertKeyObjects.
     */
    private fun getDevices() {
        certKeyObjectList.clear()
        DeviceUtils.deviceList.forEach { deviceManager ->
            val certKey = CertKeyObject(
                udid = deviceManager.udid,
                displayName = deviceManager.displayName,
                fwVer = deviceManager.firmwareVersion
            )
            certKeyObjectList.add(certKey)
        }
    }

    /**
     * Returns false and changes nothing when an entry already matches; otherwise adds the entry,
     * re-sorts and persists it before returning true.
     */
    fun addCustomizeUdid(udid: String): Boolean {
        val isExist = certKeyObjectList.firstOrNull { it.udid.equals(udid) }
        if (isExist != null) {
            return false
        }

        val customizeCertKey = CertKeyObject(
            udid = UDID(udid),
            fwVer = "",        // no data to display
            displayName = ""  // no data to display
        )
        certKeyObjectList.add(customizeCertKey)
        sortCertKeyObjectList()
        customizeUdidList.add(udid)
        // blockingSubscribe holds the calling thread until the insert on the io scheduler has
        // finished, so the row exists once true is returned.
        Completable.create {
            // The flag true is the same value that addCustomizeUdidsToCertKeyObjects passes to
            // queryAll, so this row is read back on the next init().
            val info = DaoDeveloperDeviceInfo(UDID(udid), true)
            appDatabase.developerDeviceInfo().insert(info)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).blockingSubscribe()
        return true
    }

    private fun addCustomizeUdidsToCertKeyObjects() {
        // blockingGet waits for the database read on the io scheduler, so the loop below sees the
        // full stored list.
        val developerDeviceInfoList =
            Single.create { emitter: SingleEmitter<List<DaoDeveloperDeviceInfo>> ->
                val list = appDatabase.developerDeviceInfo().queryAll(true)
                emitter.onSuccess(list)
            }.subscribeOn(Schedulers.io()).blockingGet()

        developerDeviceInfoList.forEach {
            val customizeUdid = it.udid
            // True only when no current entry shares this UDID's cert key. A stored UDID for a
            // device that is already listed is therefore skipped, not duplicated.
            val findTheSamePublicKeyUdid =
                certKeyObjectList.none { udidSave -> udidSave.udid.getCertKey() == customizeUdid.getCertKey() }
            if (findTheSamePublicKeyUdid) {
                customizeUdidList.add(customizeUdid.getPublicKey())
                certKeyObjectList.add(
                    CertKeyObject(
                        udid = customizeUdid,
                        fwVer = "",
                        displayName = ""
                    )
                )
            }
        }
        // Sorts once after all additions, covering both the device entries and the custom ones.
        sortCertKeyObjectList()
    }

    /**
     * Clears the debug UDID with an empty string and removes both stored developing profiles;
     * checkDebugMode calls it when no entry matches the saved UDID.
     */
    fun disabledCustomizeProfiles() {
        appDatabase.setDebugUdid(context, "")
        appDatabase.removeDevelopingDeviceProfile(context)
        appDatabase.removeDevelopingUiProfile(context)
    }

    /**
     * Reads the whole file as UTF-8 text; on IOException it logs and returns "", so callers cannot
     * tell a failed read from an empty file.
     */
    private fun getUIProfileFromFile(filePath: String): String {
        var text = ""
        try {
            FileInputStream(filePath).use { stream ->
                text = stream.bufferedReader().use { it.readText() }
            }
        } catch (exception: IOException) {
            Timber.tag("DEBUG").d(exception)
        }
        return text
    }

    /**
     * The `return null` inside `run` returns from this function, because `run` is inline. A
     * missing file gives null, while an existing file is decoded even if its text came back empty.
     */
    private fun getLocalUIProfileJson(udidString: String): UIProfile? {
        val localUIProfileJson: String
        (DeviceUtils.getDebugAddUdid(udidString)).run {
            val uiProfileName = "tutk-dev_ui-profile_${this}.json"
            val uiProfilePath = StoragePathUtils.getTargetFilePath(
                "profile",
                uiProfileName
            )
            val uiProfileFile = File(uiProfilePath)
            localUIProfileJson = when (uiProfileFile.exists()) {
                true -> getUIProfileFromFile(uiProfilePath)
                else -> return null
            }
        }
        return UIProfile.decodeToElement(localUIProfileJson)
    }

    /**
     * Null removes the stored developing UI profile rather than keeping an older one, so a missing
     * local file clears earlier data.
     */
    private fun saveUIProfile(it: UIProfile?) {
        if (it == null) {
            appDatabase.removeDevelopingUiProfile(context)
        } else {
            val json = Gson().toJson(it)
            appDatabase.setDevelopingUiProfile(context, json)
        }
    }

    /**
     * doFinally runs after both success and error, so the device-profile step always follows this
     * request. Errors are swallowed, and only success sets the flag.
     */
    private fun getUIProfileFromServer(certKeyObject: CertKeyObject, currentFwVer: String) {
        val getUIProfileDisposable: Disposable =
            cloudRepository.getUIProfile(certKeyObject.udid, currentFwVer).mainSchedulers()
                .doFinally {
                    _onGetUIProfile.postValue(Unit)
                    getDeviceProfileFromRemote(certKeyObject)
                }.subscribe({
                    certKeyObject.isGetUIProfileFromRemote = true
                }, { })
        disposable.add(getUIProfileDisposable)
    }

    /**
     * With an empty firmware version it completes at once: no request is made, the event is not
     * posted and the flag is left unchanged.
     */
    private fun getDeviceProfileFromServer(
        certKeyObject: CertKeyObject,
        deviceManager: DeviceManager
    ): Completable {
        if (deviceManager.firmwareVersion.isEmpty()) return Completable.complete()
        // ignoreElement drops the returned profile, so only the success or error outcome is
        // recorded in the flag.
        return cloudRepository.getDeviceProfile(certKeyObject.udid, deviceManager.firmwareVersion).ignoreElement().mainSchedulers()
            .doFinally { _onGetDeviceProfile.postValue(Unit) }
            .doOnComplete {
                certKeyObject.isGetDeviceProfileFromRemote = true
            }
            .doOnError {
                certKeyObject.isGetDeviceProfileFromRemote = false
            }
    }

    /**
     * Every field listed must be non-empty for the device's answer to be stored.
     */
    private fun isDeviceProfileAvailable(deviceProfile: DeviceProfile): Boolean {
        if (deviceProfile.version.isEmpty()) return false
        if (deviceProfile.type.isEmpty()) return false
        if (deviceProfile.functionSets.isEmpty()) return false
        if (deviceProfile.functions.isEmpty()) return false
        if (deviceProfile.fwVer.isEmpty()) return false
        if (deviceProfile.name.isEmpty()) return false
        if (deviceProfile.model.isEmpty()) return false
        if (deviceProfile.manufacturer.isEmpty()) return false
        if (deviceProfile.functions.isEmpty()) return false
        return true
    }

    /**
     * Always emits exactly one value. It is the stored profile JSON when the device returned a
     * complete profile, otherwise "" (via defaultIfEmpty), with nothing saved. A decode failure
     * surfaces as an error instead.
     */
    private fun getDeviceProfileFromDevice(
        certKeyObject: CertKeyObject,
        deviceManager: DeviceManager
    ): Single<String> {

        val getDeviceProfileFunction = NebulaGetProfile.getRequestData()

        return deviceManager.connection.sendJsonCommand(getDeviceProfileFunction)    // get device profile
            .map {   // keep the profile only if it is complete
                // A null content becomes "{}", which then has to decode into a DeviceProfile and
                // pass the completeness check.
                val jsonString = when (val content = it.content) {
                    null -> "{}"
                    else -> Json.encodeToString(JsonElement.serializer().nullable, content)
                }
                val profile = Json.decodeFromString<DeviceProfile>(jsonString)
                if (isDeviceProfileAvailable(profile)) {
                    jsonString
                } else {
                    ""
                }
            }.filter {   // ignore empty
                it.isNotEmpty()
            }.doOnSuccess {   // update GetDeviceProfileFromRemote to true
                appDatabase.setDevelopingDeviceProfile(context, it)
                certKeyObject.isGetDeviceProfileFromRemote = true
                _onGetDeviceProfile.postValue(Unit)
            }
            .defaultIfEmpty("")
    }

    /**
     * Gives up silently when the UDID has no DeviceManager. The whole chain, device request plus
     * any cloud fallback, shares one 30-second timeout, and failures are only logged.
     */
    private fun getDeviceProfileFromRemote(certKeyObject: CertKeyObject) {
        val deviceManager = DeviceUtils.getDeviceManager(certKeyObject.udid) ?: return
        val getDeviceProfileDisposable: Disposable =
            getDeviceProfileFromDevice(certKeyObject, deviceManager)
                .filter {
                    // Lets the cloud request run only when the device step did not succeed; the
                    // `!= true` check also treats a null flag as not done.
                    certKeyObject.isGetDeviceProfileFromRemote != true
                }.flatMapCompletable {
                    getDeviceProfileFromServer(certKeyObject, deviceManager)
                }.timeout(30, TimeUnit.SECONDS)
                .doOnSubscribe {
                    onLoadEvent.postValue(true)
                }
                .doFinally {
                    onLoadEvent.postValue(false)
                }
                .subscribe(
                    {},
                    {
                        Timber.w(it)
                    }
                )
        disposable.add(getDeviceProfileDisposable)
    }

    /**
     * Does nothing unless the device's nebula connection currently reports IS_ALIVE.
     */
    private fun connect(certKeyObject: CertKeyObject) {
        val deviceManager = DeviceUtils.getDeviceManager(certKeyObject.udid) ?: return
        if (deviceManager.connection.nebulaOnlineState.value == AliveState.IS_ALIVE) {
            getDeviceProfileFromRemote(certKeyObject)
        }
    }

    internal fun getUIProfile(certKeyObject: CertKeyObject) {
        // Custom entries are created with an empty displayName. Choosing one clears the debug UDID
        // and fetches nothing.
        if (certKeyObject.displayName.isEmpty()) {
            appDatabase.setDebugUdid(context, "")
            return
        }
        appDatabase.setDebugUdid(context, certKeyObject.udid.savingKey)
        // Holds the firmware version found in the loop so it can be read after the loop, when
        // calling the server; it stays "" when no listed device shares the cert key.
        val currentFwVer: AtomicReference<String> = AtomicReference("")
        val getUIProfileDisposable = Completable.create {
            // saveUIProfile stores or clears the profile first, so the flag check below is true
            // only when this local file was found and decoded.
            val localUIProfileJson = getLocalUIProfileJson(certKeyObject.udid.getPublicKey())
            saveUIProfile(localUIProfileJson)
            DeviceUtils.deviceList.forEach { deviceManager ->
                // get current firmware version
                if (deviceManager.udid.getCertKey() == certKeyObject.udid.getCertKey()) {
                    currentFwVer.set(deviceManager.firmwareVersion)
                    localUIProfileJson?.let { uiProfile ->
                        appDatabase.deviceInfo()
                            .updateUIProfile(deviceManager.udid, uiProfile)
                    }
                }
            }

            certKeyObject.isGetUIProfileFromRemote =
                !appDatabase.getDevelopingUiProfile(context).isNullOrEmpty()

            // A local profile skips the cloud UI request and goes straight to the device profile,
            // but only if the device is online; the cloud branch reaches the device profile
            // through doFinally.
            if (certKeyObject.isGetUIProfileFromRemote == true) {
                _onGetUIProfile.postValue(Unit)
                connect(certKeyObject = certKeyObject)
            } else {
                getUIProfileFromServer(certKeyObject, currentFwVer.get())
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({}, {})

        disposable.add(getUIProfileDisposable)
    }

    private fun checkDebugMode() {
        val developingUdid = appDatabase.getDebugUdid(context)
        val developingDeviceProfile = appDatabase.getDevelopingDeviceProfile(context)
        val isUIProfileNotEmpty =
            appDatabase.getDevelopingUiProfile(context).isNullOrEmpty().not()
        // Stops at the first entry whose savingKey equals the stored debug UDID; if none matches,
        // all debug profile state is cleared.
        certKeyObjectList.forEachIndexed { index, certKeyObject ->
            if (certKeyObject.udid.savingKey == developingUdid) {
                selectedPosition = index + 2
                appDatabase.setDebugUdid(context, developingUdid)
                // Restores both flags from stored data, although getUIProfile recalculates the UI
                // flag straight after.
                certKeyObject.isGetDeviceProfileFromRemote = developingDeviceProfile.isNotEmpty()
                certKeyObject.isGetUIProfileFromRemote = isUIProfileNotEmpty
                getUIProfile(certKeyObject)
                return
            }
        }

        disabledCustomizeProfiles()
    }

    /**
     * The order matters: devices first, then stored custom UDIDs (deduplicated against the devices
     * and sorted), then selection restore, which uses indexes in the final sorted list.
     */
    fun init() {
        getDevices()
        addCustomizeUdidsToCertKeyObjects()
        checkDebugMode()
    }
}
