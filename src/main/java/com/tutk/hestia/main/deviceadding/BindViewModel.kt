/*
 * Drives the add-device flow: it parses a scanned QR code, picks a pairing protocol from it, and
 * then either binds the device on the server, joins the device's access point and finds it by LAN
 * search, or waits for it to show up in a Bluetooth LE scan. Bluetooth scan results and LAN search
 * results both feed one replaying device stream, so a waiter that subscribes later still sees
 * devices found earlier. Results reach the UI through LiveData posted from background threads.
 * Most subscriptions are added to the inherited `disposable`. `updateDeviceName` relies on
 * `deviceUdid`, which a successful bind sets first.
 */
package com.tutk.hestia.main.deviceadding

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tutk.cloud.http.BaseErrorException
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.TkRegion
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.main.deviceadding.AddDeviceActivity.Companion.PairingProtocol
import com.tutk.hestia.main.deviceadding.model.AddApModeDevice
import com.tutk.hestia.main.deviceadding.model.AddNetworkDevice
import com.tutk.hestia.main.deviceadding.model.HestiaQRCode
import com.tutk.hestia.usecase.BindingUseCase
import com.tutk.hestia.utils.ErrorUtil
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.utils.ServerErrorCode
import com.tutk.hestia.utils.NetWorkUtils
import com.tutk.hestia.utils.WiFiManager
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.controllers.BluetoothController
import com.tutk.tutkDevice.controllers.LanController
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceSuccess
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.rx3.asObservable
import timber.log.Timber
import com.tutk.hausetopia.android.R

open class BindViewModel @Inject constructor(
    private val bindingUseCase: BindingUseCase
) : BaseViewModel(){
    companion object {
        private const val TAG = "BindViewModel"
    }

    val isDebugMode: Boolean
        get() = bindingUseCase.isDebugMode()

    /**
     * Starts as false and is set only in `bindSuccess`, so it describes the last device that bound
     * successfully.
     */
    var isSupportVsaas: Boolean = false
        private set
    /**
     * Cached by `initBluetooth` and cleared by `deInitBluetooth`. `getBLEScanner` reads it, so
     * after a de-init, scanner lookups fail until `startScanBLEDevice` runs again.
     */
    private var mBluetoothAdapter : BluetoothAdapter? = null
    /**
     * Holds only the BLE wait from `findSpecifyDeviceOnBLE`. It is not added to the shared
     * `disposable` and is disposed in that chain's own `doFinally`.
     */
    private var waitSpecifyDeviceOnBLEDisposable : Disposable? = null

    /**
     * The first value is the success flag. The second is the device display name on success, or
     * the error message (or "") on failure.
     */
    private val _onBindSuccess = MutableLiveData<Pair<Boolean, String>>()
    val onBindSuccess: LiveData<Pair<Boolean, String>> = _onBindSuccess

    private val _onUpdateDeviceSuccess = MutableLiveData<Boolean>()
    val onUpdateDeviceSuccess: LiveData<Boolean> = _onUpdateDeviceSuccess

    private val _onShowErrorConfirm = MutableLiveData<Int>()
    val onShowErrorConfirm: LiveData<Int> = _onShowErrorConfirm

    /**
     * Only advertisements that report a device name become a `Device` and enter the stream.
     * Service UUIDs are just logged.
     */
    private val bleScanResultCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            Timber.tag("Bluetooth").i("[bleScanResultCallback] ... ${result.device.address}")
            result.scanRecord?.serviceUuids?.forEach {
                Timber.tag("Bluetooth").i("[Service UUID] ... ${it.uuid}")
            }
            result.device.name?.let {
                val device = Device(result.device)
                _notifyFindNewDevice.onNext(device)
            }
        }
    }
    private val _isReScanBtnEnable = MutableLiveData<Boolean>()
    val isReScanBtnEnable: LiveData<Boolean> = _isReScanBtnEnable
    /**
     * Replays every device ever pushed, by both the BLE callback and `startLanSearch`. The public
     * view drops repeats with `distinct()`, which compares `Device` values by `equals`, and
     * delivers on the main thread.
     */
    private val _notifyFindNewDevice: ReplaySubject<Device> = ReplaySubject.create()
    val notifyFindNewDevice: Observable<Device> = _notifyFindNewDevice.distinct().observeOn(AndroidSchedulers.mainThread())

    private val _onShowWrongQrCode = MutableLiveData<Int>()
    val onShowWrongQrCode: LiveData<Int> = _onShowWrongQrCode

    private val _onLanSearchUDIDSuccess = MutableLiveData<Pair<String,String?>>()
    val onLanSearchUDIDSuccess: LiveData<Pair<String,String?>> = _onLanSearchUDIDSuccess

    private val _onBLESearchUDIDSuccess = MutableLiveData<String>()
    val onBLESearchUDIDSuccess: LiveData<String> = _onBLESearchUDIDSuccess

    /**
     * Stays empty until a bind succeeds. `updateDeviceName` sends whatever value it holds.
     */
    var deviceUdid = ""
        private set

    /**
     * Binds a device that was set up in AP mode. No progress wrapper is used, and the outcome goes
     * through the shared `bindSuccess` and `bindFailed` handlers.
     */
    fun bindAfterSettingWifi(udid: String, credential: String) {
        val nebulaDevice = AddApModeDevice(udid, credential)
        bindingUseCase.bind(nebulaDevice).subscribeOn(Schedulers.io())
                .doOnError {
                }
                .subscribe(bindSuccess(), bindFailed()).also {
                    disposable.add(it)
                }
    }

    private fun bindingWithNetwork(qrcode: HestiaQRCode) {
        // The QR code may carry a region other than the app's; the app region is restored afterwards.
        fun isNeedChangeRegion(code: HestiaQRCode): Boolean {
            // True only when the QR code names a region and that code differs from the app's
            // configured region. For example, a null region or the app's own code leaves the SDK
            // region untouched.
            return !code.deviceRegion.isNullOrEmpty() &&
                    code.deviceRegion != FlavorConfig.tutkService.tutkRegion.code
        }

        val nebulaDevice = AddNetworkDevice(qrcode.udid ?: "", qrcode.pinCode ?: "")
        bindingUseCase.bind(nebulaDevice)
                .doOnSubscribe {
                    Timber.tag("AddDevice").d("[ServerBind] Bind device ${qrcode.udid}")
                    if (isNeedChangeRegion(qrcode)) {
                        TkRegion.values().find { it.code == qrcode.deviceRegion }?.let { Ditto.setSDKRegion(it) }
                    }
                }
                .flatMap { parameter ->
                    Single.just(parameter)
                }
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applyProgressSingle(this, "Server-Bind"))
                .doFinally {
                    // `doFinally` runs on success, on error and on disposal, so the SDK region
                    // always returns to the app's region once the bind ends.
                    if (isNeedChangeRegion(qrcode)) {
                        Timber.tag("AddDevice").d("[ServerBind] Set app region to ${FlavorConfig.tutkService.tutkRegion.code}")
                        Ditto.setSDKRegion(FlavorConfig.tutkService.tutkRegion)
                    }
                }
                .subscribe(bindSuccess(), bindFailed()).also {
                    disposable.add(it)
                }
    }

    /**
     * Runs on the IO thread and so uses `postValue`. It records analytics (with "Unknown" when the
     * type is null), then stores the VSaaS flag and udid before posting, so observers of
     * `onBindSuccess` can read both.
     */
    protected fun bindSuccess(): (AddDeviceRequestParameter) -> Unit = {
        val type = it.type?:"Unknown"
        TutkAnalytics.track(AddDeviceSuccess(it.udid, type))

        isSupportVsaas = it.isSupportVsaas()
        deviceUdid = it.udid
        _onBindSuccess.postValue(Pair(true, it.displayName))
    }

    /**
     * For `ErrorUtil`, a certification-profile failure posts nothing at all, and "device already
     * bound" posts a tip to the inherited failure message. For `BaseErrorException`, the string
     * `errorType` is compared with the numeric code's text form. Every other error posts (false,
     * message).
     */
    protected fun bindFailed(): (Throwable) -> Unit = { error ->
        if (error is ErrorUtil) {
            when (error.errorCode) {
                ServerErrorCode.GET_CERTIFICATION_PROFILE_FAILED.code -> {}
                ServerErrorCode.DEVICE_ALREADY.code -> _onFailedMessage.postValue(R.string.tips_device_being_used_tips)
                else -> _onBindSuccess.postValue(Pair(false, error.message ?: ""))
            }
        } else if (error is BaseErrorException) {
            when (error.errorType) {
                ServerErrorCode.DEVICE_ALREADY.code.toString() -> _onFailedMessage.postValue(R.string.tips_device_being_used_tips)
                else -> _onBindSuccess.postValue(Pair(false, error.message ?: ""))
            }
        } else {
            _onBindSuccess.postValue(Pair(false, error.message ?: ""))
        }
    }

    /**
     * Renames the device from the last successful bind, using `deviceUdid`. The result goes out on
     * the main scheduler as true or false, with no error detail.
     */
    fun updateDeviceName(name: String) {
        bindingUseCase.setDeviceName(name, deviceUdid).doOnSubscribe {
        }.compose(RxUtils.applyProgressCompletable(this, "updateDeviceName"))
                .mainSchedulers()
                .subscribe(
                        { _onUpdateDeviceSuccess.postValue(true) },
                        { _onUpdateDeviceSuccess.postValue(false) }
                ).also {
                    disposable.add(it)
                }
    }

    fun isUdidExistAtAccount(udid: String) = bindingUseCase.isDeviceExist(udid)

    /**
     * Queries the system Bluetooth manager on every call instead of using the cached adapter.
     */
    private fun isBluetoothEnabled(context : Context) : Boolean {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter.isEnabled
    }

    /**
     * Returns false when the hardware lacks BLE or Bluetooth is switched off. The adapter is
     * fetched only while the cached one is null.
     */
    private fun initBluetooth(context: Context) : Boolean {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            return false
        }
        if (mBluetoothAdapter == null) {
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = bluetoothManager.adapter

        }
        return isBluetoothEnabled(context)
    }

    fun deInitBluetooth(){
        mBluetoothAdapter = null
    }

    /**
     * Returns silently when Bluetooth is unavailable or off. Otherwise it gets the scanner with
     * retry and starts scanning on the IO thread, and failures are only logged.
     */
    fun startScanBLEDevice(context: Context){
        if(!initBluetooth(context))
            return

        getBLEScanner().doOnSubscribe {

        }.flatMapCompletable {
            startBLEScan(it)
        }.subscribeOn(Schedulers.io()).subscribe(
            {
            },{
                Timber.tag("Bluetooth").i("[startBLEScan] ... Failed")
            }
        ).also {
            disposable.add(it)
        }
    }

    /**
     * The counter is shared by every attempt of one returned Single, and each attempt decrements
     * it first. Example: attempt one takes it from 2 to 1, and a null scanner then retries because
     * 1 > 0. Attempt two takes it to 0, and a failure is passed on. So there are at most two
     * immediate attempts per call.
     */
    private fun getBLEScanner() : Single<BluetoothLeScanner> {
        var retryCount = 2
        return Single.create<BluetoothLeScanner> {
            retryCount--
            it.onSuccess(mBluetoothAdapter?.bluetoothLeScanner?:throw NullPointerException("the bluetoothLeScanner is null"))
        }.retryWhen { errors ->
            errors.flatMap { error ->
                if(retryCount > 0){
                    Timber.tag("Bluetooth").i("[getBLEScanner] ... Retry")
                    Flowable.just(error)
                }else{
                    Timber.tag("Bluetooth").i("[getBLEScanner] ... Failed")
                    Flowable.error<Throwable>(error)
                }
            }
        }
    }

    /**
     * Filters on the `BluetoothController.BLE_SERVICE` UUID and uses low latency with all matches
     * reported. The Completable finishes as soon as the scan starts, while the scan itself keeps
     * calling `bleScanResultCallback` until `stopScanBLEDevice`. The rescan button is disabled
     * here, and nothing in this chain enables it again.
     */
    private fun startBLEScan(bluetoothLeScanner : BluetoothLeScanner) : Completable {
        return Completable.create{
            val scanFilters = ArrayList<ScanFilter>()
            scanFilters.add(ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(BluetoothController.BLE_SERVICE)).build())
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build()
            bluetoothLeScanner.startScan(scanFilters, scanSettings, bleScanResultCallback)
            it.onComplete()
        }.doOnSubscribe {
            _isReScanBtnEnable.postValue(false)
        }
    }

    /**
     * Runs on the caller's thread and stops the scan only while the cached adapter exists and
     * reports `STATE_ON`. Errors, such as a missing scanner, are ignored.
     */
    fun stopScanBLEDevice(){
        getBLEScanner().subscribe({
            if(mBluetoothAdapter != null) {
                if (mBluetoothAdapter!!.state == BluetoothAdapter.STATE_ON) {
                    Timber.tag("Bluetooth").i("[BindViewModel][stopScanBLEDevice] Stop bluetooth scanner.")
                    it.stopScan(bleScanResultCallback)
                }
            }
        },{

        }).also {
            disposable.add(it)
        }
    }

    /**
     * The Wi-Fi check must succeed before the LAN search starts. Found devices are pushed into the
     * same stream as BLE results. The rescan button is disabled during the search and enabled
     * again after completion or error.
     */
    fun startLanSearch(context: Context){
        getCurrentWifi(context).flatMapObservable {
            lanSearching()
        }.doOnNext{
            _notifyFindNewDevice.onNext(it)
        }.doOnSubscribe {
            _isReScanBtnEnable.postValue(false)
        }.doFinally {
            _isReScanBtnEnable.postValue(true)
        }.subscribeOn(Schedulers.io()).subscribe(
            {
                Timber.tag("AddDevice").i("[startLanSearch] Success ... ${it.udid}")
            },{
                Timber.tag("AddDevice").i("[startLanSearch] Failed")
            }
        ).also {
            disposable.add(it)
        }
    }

    /**
     * `retry(5)` resubscribes the whole chain, including the one-second delay, so there are up to
     * six reads about a second apart. The error tip is posted once, only after every attempt
     * fails.
     */
    private fun getCurrentWifi(context: Context) : Single<String>{
        return Single.just(Unit).delay(1,TimeUnit.SECONDS)
            .map{
                NetWorkUtils.getCurrentWifi(context)
            }.retry(5)
            .doOnSuccess {
                Timber.tag("AddDevice").i("[getCurrentWifi] ... $it")
            }.doOnError {
                _onShowErrorConfirm.postValue(R.string.tips_check_ble_and_wifi)
            }
    }

    /**
     * Converts the LAN controller's search (called with 5) into an Observable. Each emitted batch
     * is flattened into single devices, with name and udid run through
     * `AddDeviceActivity.parseName`.
     */
    private fun lanSearching() : Observable<Device>{
        return LanController.searchUdid(5).asObservable().flatMap{
            Observable.fromIterable(it.toList())
        }.map { lanSearch ->
            Device(
                name = AddDeviceActivity.parseName(lanSearch.device_name),
                udid = AddDeviceActivity.parseName(lanSearch.UDID)
            )
        }.doOnError{
            Timber.tag("AddDevice").i("[lanSearching][local] ... $it")
        }
    }

    /**
     * Runs parse, protocol choice and protocol handling in order on the IO thread. The handler
     * runs there too, because no `observeOn` is applied.
     */
    fun resolvedQrCode(context: Context, jsonString : String){
        parseQrCodeJson(jsonString).doOnSubscribe {
        }.flatMap { findPairingProtocol(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                handleParingProtocol(context, it.first, it.second)
            },{
                Timber.tag("AddDevice").d("QRCode scanner find device failed: $it")
            }).also {
                disposable.add(it)
            }
    }
    /**
     * Malformed JSON fails inside `map`, and a null Gson result is turned into a
     * `NullPointerException`. Both reach `doOnError`, which posts the wrong-QR-code tip.
     */
    private fun parseQrCodeJson(jsonString: String) : Single<HestiaQRCode>{
        return Single.create<String>{
            it.onSuccess(jsonString)
        }.map{
            Gson().fromJson(it, HestiaQRCode::class.java)?:throw NullPointerException("the parseQrCodeJson is null")
        }.doOnSuccess{
            Timber.tag("AddDevice").d("parseQrCodeJson Succeed ... ${it.udid}")
        }.doOnError{
            _onShowWrongQrCode.postValue(R.string.tips_qrcode_error)
        }
    }

    /**
     * Walks the protocol list in order, and the first entry that matches decides. Within an entry,
     * the checks are tried as ap, ble, eth, mob. "ap" and "ble" count only when the matching SSID
     * or Bluetooth name is non-empty, and matching is by substring. Example: ["ble", "eth"] with
     * an empty Bluetooth name gives ETH. No match gives NONE.
     */
    private fun findPairingProtocol(qrcodeContent : HestiaQRCode) : Single<Pair<HestiaQRCode, PairingProtocol>>{
        return Single.create<Pair<HestiaQRCode, PairingProtocol>>{
            var pairingProtocol = PairingProtocol.NONE
            for (i in 0 until qrcodeContent.protocols.size) {
                val protocolDetail = qrcodeContent.protocols[i]
                try {
                    when {
                        protocolDetail.contains("ap") && !TextUtils.isEmpty(qrcodeContent.apModeSSid) -> {
                            pairingProtocol = PairingProtocol.AP
                            break
                        }
                        protocolDetail.contains("ble") && !TextUtils.isEmpty(qrcodeContent.bluetoothName)  -> {
                            pairingProtocol = PairingProtocol.BLE
                            break
                        }
                        protocolDetail.contains("eth") -> {
                            pairingProtocol = PairingProtocol.ETH
                            break
                        }
                        protocolDetail.contains("mob") -> {
                            pairingProtocol = PairingProtocol.MOB
                            break
                        }
                        else -> {}
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                } catch (e: IllegalThreadStateException) {
                    e.printStackTrace()
                }
            }
            it.onSuccess(Pair(qrcodeContent,pairingProtocol))
        }
    }

    /**
     * Posts the loading flag first. Each branch then hands off to the flow that clears it, and
     * only NONE clears it here. The `!!` on the Bluetooth name holds because BLE is chosen only
     * when that name is non-empty.
     */
    private fun handleParingProtocol(context: Context, qrCodeContent: HestiaQRCode, pairingProtocol: PairingProtocol){
        onLoadEvent.postValue(true)
        when(pairingProtocol){
            PairingProtocol.ETH,PairingProtocol.MOB -> {
                val udid = qrCodeContent.udid
                Timber.tag("AddDevice").d("QRCode scanner find device from $pairingProtocol mode : $udid")
                bindingWithNetwork(qrCodeContent)
            }
            PairingProtocol.AP -> {
                val udid = qrCodeContent.udid
                Timber.tag("AddDevice").d("QRCode scanner find device from $pairingProtocol mode: $udid")
                findSpecifyDeviceOnAP(context, qrCodeContent)
            }
            PairingProtocol.BLE -> {
                val udid = qrCodeContent.udid
                Timber.tag("AddDevice").d("QRCode scanner find device from $pairingProtocol mode: $udid")
                val bleDeviceName = qrCodeContent.bluetoothName
                findSpecifyDeviceOnBLE(bleDeviceName!!)
            }
            PairingProtocol.NONE -> {
                onLoadEvent.postValue(false)
                Timber.tag("AddDevice").d("QRCode scanner find device failed: This QR code is incorrect.")
                _onShowWrongQrCode.postValue(R.string.tips_qrcode_error)
            }
        }
    }

    /**
     * Reads the current Wi-Fi and connects to the QR code's AP (on the main thread) only if it
     * differs. It then searches the LAN for the QR code's udid. `retry(15)` repeats the whole
     * chain, Wi-Fi check and connect included, up to 16 attempts. A `SecurityException` from the
     * location check maps to the GPS tip, and any other final error maps to the generic failure.
     */
    private fun findSpecifyDeviceOnAP(context: Context,qrCodeContent: HestiaQRCode){
        getCurrentWifi(context).map {
            isCurrentWifiSameAsSpecified(qrCodeContent,it)
        }.observeOn(AndroidSchedulers.mainThread()).flatMapCompletable(){
            if(it){
                Completable.complete()
            }else{
                autoConnectToSpecifyAP(context,qrCodeContent.apModeSSid,qrCodeContent.apModePassword)
            }
        }.observeOn(Schedulers.io()).andThen(
            lanSearchingSpecifyDevice(qrCodeContent.udid?:throw NullPointerException("the qrcode udid is null"))
        ).retry(15)
        .subscribeOn(Schedulers.io())
        .doFinally {
            onLoadEvent.postValue(false)
        }
        .subscribe({
            _onLanSearchUDIDSuccess.postValue(Pair(it.udid, qrCodeContent.nebulaLocalBindPassword))
        },{
            _onShowWrongQrCode.postValue(if(it is SecurityException) R.string.tips_open_gps else R.string.tips_add_device_failed)
        }).also {
            disposable.add(it)
        }
    }

    /**
     * On Android P and later, location services must be on, or it fails with `SecurityException`.
     * A null SSID or password fails immediately. Otherwise completion waits for the Wi-Fi
     * listener.
     */
    private fun autoConnectToSpecifyAP(context: Context,ssid: String?,pwd : String?) : Completable{
        return Completable.create {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLocationEnabled(context)){
                it.onError(SecurityException("the location is not enabled."))
                return@create
            }
            if(ssid == null || pwd == null){
                it.onError(Throwable("the parameter invalid: ssid=$ssid, pwd=$pwd."))
                return@create
            }
            WiFiManager.connectToAp(context,ssid, pwd,40000,object : WiFiManager.ConnectionListener{
                override fun onSuccess() {
                    Timber.tag("AddDevice").i("autoConnectToSpecifyAP onConnectSucceeded: $ssid")
                    // Only a confirmed connection completes the step. A failure ends in onError,
                    // which triggers the outer retry.
                    it.onComplete()
                }

                override fun onFailed() {
                    Timber.tag("AddDevice").i("autoConnectToSpecifyAP onConnectFailed: $ssid")
                    it.onError(Throwable("Unknown error."))
                }
            })
        }
    }

    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isLocationEnabled
    }

    /**
     * `toList` waits for the whole LAN search to finish before choosing, and the first device with
     * that udid wins. An empty result becomes an error, which is what drives the caller's retries.
     */
    private fun lanSearchingSpecifyDevice(udid:String) : Single<Device>{
        return lanSearching().filter{
            it.udid == udid
        }.toList().flatMap {
            if(it.size == 0)
                Single.error(IllegalStateException("no specify udid($udid) device."))
            else
                Single.just(it[0])
        }
    }

    /**
     * The reported SSID may be wrapped in quotes, so every quote character is removed first. For
     * example, "\"Cam_AP\"" becomes Cam_AP and then matches an `apModeSSid` of Cam_AP.
     */
    private fun isCurrentWifiSameAsSpecified(qrcodeContent : HestiaQRCode,currentWifi: String):Boolean{
        return qrcodeContent.apModeSSid == currentWifi.replace("\"","")
    }

    /**
     * Starts no scan. It only watches the replayed stream, so a device with this name that was
     * found earlier matches at once. Otherwise one must arrive from a running BLE scan or LAN
     * search within 20 seconds, or the timeout posts the failure tip. Progress is hidden and the
     * subscription is disposed whichever way it ends.
     */
    private fun findSpecifyDeviceOnBLE(bleDeviceName : String){
        waitSpecifyDeviceOnBLEDisposable = notifyFindNewDevice.filter{
            it.name == bleDeviceName
        }.take(1).timeout(20,TimeUnit.SECONDS).doFinally {
            hideProgress()
        }.doFinally{
            waitSpecifyDeviceOnBLEDisposable?.dispose()
        }.subscribeOn(Schedulers.io()).subscribe({
            _onBLESearchUDIDSuccess.postValue(it.udid)
        },{
            _onShowWrongQrCode.postValue(R.string.tips_add_device_failed)
        })
    }
}
