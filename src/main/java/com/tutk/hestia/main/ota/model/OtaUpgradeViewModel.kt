/*
 * Gathers device details for a firmware upgrade screen and starts the over-the-air upgrade,
 * publishing results through LiveData. setupDeviceUdid must run first, because both
 * fetchDeviceInfo and upgradeFirmware read the udid it stores. fetchDeviceInfo joins the locally
 * held DeviceManager with a record fetched from the certification server; non-empty server fields
 * override the local vendor and model. upgradeFirmware wakes the device, waits until it reports
 * alive and then sends the upgrade command, posting true or false to onOTASucceed. Subscriptions
 * are added to the base class's disposable.
 */
package com.tutk.hestia.main.ota.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.nebula.protocol.functoins.NebulaUpgradeFirmware
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.utils.mainSchedulers

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

open class OtaUpgradeViewModel @Inject constructor(
    private val vSaaSDelegates: CloudDelegates
) : BaseViewModel() {

    companion object {
        private const val TAG = "OtaUpgradeViewModel"
    }

    /**
     * Reading this before setupDeviceUdid throws UninitializedPropertyAccessException.
     */
    private lateinit var udid: UDID

    private val _deviceType = MutableLiveData<DeviceType>()
    val deviceType: LiveData<DeviceType> = _deviceType

    private val _modelName = MutableLiveData<String>()
    val modelName: LiveData<String> = _modelName

    private val _vendorName = MutableLiveData<String>()
    val vendorName: LiveData<String> = _vendorName

    private val _serialNumber = MutableLiveData<String>()
    val serialNumber: LiveData<String> = _serialNumber

    private val _firmwareInfo = MutableLiveData<UpgradeFirmwareInformation>()
    val firmwareInfo: LiveData<UpgradeFirmwareInformation> = _firmwareInfo

    /**
     * First is the total storage size, second the free size, both copied from the device's storage
     * record.
     */
    private val _storageInfo = MutableLiveData<Pair<Long, Long>>()
    val storageInfo: LiveData<Pair<Long, Long>> = _storageInfo

    /**
     * First is the email, second the phone; both are empty strings when the server request failed.
     */
    private val _contactInfo = MutableLiveData<Pair<String, String>>()
    val contactInfo: LiveData<Pair<String, String>> = _contactInfo

    private val _productImage = MutableLiveData<String>()
    val productImage: LiveData<String> = _productImage

    private val _onOTASucceed = MutableLiveData<Boolean>()
    val onOTASucceed: LiveData<Boolean> = _onOTASucceed

    fun setupDeviceUdid(udid: UDID) {
        this.udid = udid
        DeviceUtils.unCheckUdid = this.udid.savingKey
    }

    fun fetchDeviceInfo() {
        // If no local DeviceManager is found, the whole chain errors, the server request is never
        // combined and nothing except progress handling happens, since the error handler ignores
        // it.
        getDeviceInfoFromLocal()
            .doOnSuccess { deviceInfo ->
                _deviceType.postValue(DeviceType.getDeviceType(deviceInfo.deviceType) ?: DeviceType.Camera)
            }
            .zipWith(getDeviceInfoFromServer()) { t1, t2 ->
                t2.takeIf { it.companyName.isNotEmpty() }?.let {
                    // This writes into the DeviceManager instance itself, so the server's vendor
                    // name is what later readers of that manager see.
                    t1.vendor = t2.companyName
                }
                t2.takeIf { it.modelName.isNotEmpty() }?.let {
                    t1.model = t2.modelName
                }
                t2.takeIf { it.pictureUrl.isNotEmpty() }?.let {
                    _productImage.postValue(t2.pictureUrl)
                }
                // Posted unconditionally, unlike the image, so a failed server call still posts an
                // empty pair.
                _contactInfo.postValue(Pair(t2.email, t2.phone))
                t1
            }
            .doOnSuccess { deviceInfo ->
                _serialNumber.postValue(deviceInfo.serialNumber)
                // Runs after the zip, so the serial number and storage always come from the local
                // manager.
                _storageInfo.postValue(
                    Pair(
                        first = deviceInfo.storage.totalSize,
                        second = deviceInfo.storage.freeSize
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .compose(RxUtils.applyProgressSingle(this))
            .subscribe({ deviceInfo ->
                _modelName.postValue(deviceInfo.model)
                _vendorName.postValue(deviceInfo.vendor)
                // The current version comes from the device, the offered one from its otaInfo.
                _firmwareInfo.postValue(
                    UpgradeFirmwareInformation(
                        currentFirmwareVersion = deviceInfo.firmwareVersion,
                        newFirmwareVersion = deviceInfo.otaInfo.fwVer
                    )
                )
            }, {
                // do nothing
            }).also { disposable.add(it) }
    }

    private fun getDeviceInfoFromLocal(): Single<DeviceManager> {
        // No manager for this udid becomes a NullPointerException error rather than an empty
        // result.
        return Single.create { emitter ->
            vSaaSDelegates.findDeviceManager(udid)?.let { deviceManager ->
                emitter.onSuccess(deviceManager)
            } ?: emitter.tryOnError(NullPointerException("Device controller is null"))
        }
    }

    private fun getDeviceInfoFromServer(): Single<ServerDeviceInfo> {
        return RetrofitManager.certificationServer
            .getDeviceInfo(udid.savingKey)
            .doOnSubscribe {
                Timber.tag("OTA").i("[getDeviceInfoFromServer] Get device info from server...")
            }
            .map {
                // The raw response body is parsed by hand into ServerDeviceInfo.
                Gson().fromJson<ServerDeviceInfo>(
                    it.string(),
                    object : TypeToken<ServerDeviceInfo>() {}.type
                ).also { deviceInfo ->
                    Timber.tag("OTA").i("[OtaUpgradeViewModel][getDeviceInfoFromServer] Get device info from server success.")
                }
            }
            .doOnError {
                Timber.tag("OTA").e(it)
            }
            .onErrorReturnItem(ServerDeviceInfo("", "", "", "", ""))
            .single(ServerDeviceInfo("", "", "", "", ""))
    }

    fun upgradeFirmware() {
        val device = vSaaSDelegates.findDeviceManager(udid)
        val fwUrl = device?.otaInfo?.otaUrl
        // A missing device, missing otaInfo and an empty URL all end here with false, before
        // any progress is shown.
        if (fwUrl.isNullOrEmpty()) {
            Timber.tag("OTA").w("Can not find upgrade fw url")
            _onOTASucceed.postValue(false)
            return
        }
        // Progress starts only after a usable firmware URL has been found.
        showProgress()
        Timber.tag("OTA").d("[${device!!.udid}]Connect and wakeup device ...")
        // Any failure of the wake-up, the online check or a not-alive state resubscribes from
        // wakeupDevice after three seconds, with no retry limit; only the three-minute timeout
        // ends the loop.
        val doUpgradeOperation = device.connection.wakeupDevice()
            .flatMap {
                // Confirm the device is online before sending the upgrade command
                device.connection.checkDeviceOnline()
            }
            .map { state ->
                when (state) {
                    AliveState.IS_ALIVE -> return@map Unit
                    else -> {
                        throw Exception("Device is not alive: ${state}")
                    }
                }
            }
            .retryWhen { errors ->
                errors.delay(3, TimeUnit.SECONDS)
            }
            .flatMap {
                Timber.tag("OTA").d("[${device.udid}]Start send upgrade firmware command ...")
                // The URL is read again from device.otaInfo here, not from fwUrl.
                val requestData = NebulaUpgradeFirmware.getRequestData(device.otaInfo.otaUrl, true)
                device.connection.sendJsonCommand(requestData)
            }
            .timeout(3, TimeUnit.MINUTES)

        doUpgradeOperation
            .mainSchedulers()
            .subscribe({
                Timber.tag("OTA").d("[${device.udid}]Upgrade firmware is in progress")
                // True means the command was accepted and the upgrade is under way, not that it
                // has finished.
                _onOTASucceed.postValue(true)
            }, {
                // DittoError failures log their message and error code; other errors log only
                // their message.
                Timber.tag("OTA").d("[${device.udid}]Upgrade firmware failed: ${if (it is DittoError) "${it.msg}(${it.errorCode})" else it.message}")
                _onOTASucceed.postValue(false)
            })
            .also { disposable.add(it) }
    }
}
