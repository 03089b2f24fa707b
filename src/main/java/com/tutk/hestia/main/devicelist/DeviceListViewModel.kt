/*
 * Loads the signed-in user's cloud devices, waits for VSaaS initialization, checks each device's
 * online state and publishes the results to the UI through LiveData. A device-list screen drives
 * it. Each device that comes online gets a one-time setup: a capability check, then a
 * firmware-version sync to the cloud. Deletion, renaming, reconnecting, Nebula commands and the
 * control-page gate are also handled here. All Rx work goes into the shared `disposable`
 * container, and `isSetupDeviceDone` tracks finished setups, so `restart` must clear both before
 * calling `start` again.
 */
package com.tutk.hestia.main.devicelist

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.cloud.http.BaseErrorException
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceCommandsUseCase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.hestia.usecase.DeviceUseCase
import com.tutk.hestia.usecase.FunctionSetCheckUseCase
import com.tutk.hestia.usecase.GetDevicesUseCase
import com.tutk.hestia.usecase.VsaasContractUseCase
import com.tutk.hestia.usecase.addCheckNebulaOnlineStatus
import com.tutk.hestia.utils.mainSchedulers
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class DeviceListViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceCommandsUseCase: DeviceCommandsUseCase,
    private val deviceUseCase: DeviceUseCase,
    private val functionSetCheckUseCase: FunctionSetCheckUseCase,
    private val getDevicesUseCase: GetDevicesUseCase,
    private val vsaasContractUseCase: VsaasContractUseCase,
    private val authUseCase: AuthUseCase,
    private val appDatabase: AppDatabase
) : BaseViewModel() {

    //region Data Calss
    private val _onCheckGetInIntent = MutableLiveData<Unit>()
    /**
     * Fires once the fetched device list has passed `launchAfterGetDevices`, which means VSaaS is
     * already initialized.
     */
    val onCheckFragmentArgument: LiveData<Unit>
        get() = _onCheckGetInIntent


    /**
     * Receives the UDID when no device manager exists for it, or when any step after the wake-up
     * in `deleteDevice` fails.
     */
    private val _onDeleteDeviceFailed = MutableLiveData<UDID>()
    val onDeleteDeviceFailed: LiveData<UDID>
        get() = _onDeleteDeviceFailed

    /**
     * Posted once the device stream completes, with the full device list as `deviceUseCase` holds
     * it at that moment.
     */
    private val _onNotifyUpdateDeviceList = MutableLiveData<List<DeviceManager>>()
    val onNotifyUpdateDeviceList: LiveData<List<DeviceManager>>
        get() = _onNotifyUpdateDeviceList

    /**
     * Polls every 500 ms until VSaaS reports it is initialized, and keeps polling for as long as
     * that takes. Only then does it pass the list on and signal `_onCheckGetInIntent`. The wait
     * blocks whichever thread runs the map.
     */
    private val launchAfterGetDevices = SingleTransformer<List<DeviceManager>, List<DeviceManager>> { afterGotDevices ->
        afterGotDevices.map {
            while (!ParameterCaches.isVSaaSInitialized()) {
                SystemClock.sleep(500)
            }
            it
        }.doOnSuccess {
            _onCheckGetInIntent.postValue(Unit)
        }
    }
    /**
     * Posted in `doFinally` of the setup chain, so it arrives whether setup succeeded or failed.
     */
    private val _onNotifyUpdateDeviceInfo = MutableLiveData<DeviceManager>()
    val onNotifyUpdateDeviceInfo: LiveData<DeviceManager>
        get() = _onNotifyUpdateDeviceInfo

    /**
     * Signals both an `UnknownHostException` and `BaseErrorException.InternetError` from the
     * device load.
     */
    private val _onHostUnknown = MutableLiveData<Unit>()
    val onHostUnknown: LiveData<Unit>
        get() = _onHostUnknown

    /**
     * Carries the deleted device's `savingKey` string rather than the UDID object.
     */
    private val _onSuccessDeleteUDID = MutableLiveData<String>()
    val onSuccessDeleteUDID: LiveData<String>
        get() = _onSuccessDeleteUDID

    private val _onHideKeyboard = MutableLiveData<Unit>()
    val onHideKeyboard: LiveData<Unit>
        get() = _onHideKeyboard

    /**
     * Only ever set to true here, and only when its current value is exactly false; a null value,
     * as at construction, is left unchanged.
     */
    val isEventTabVisible = MutableLiveData<Boolean>()

    /**
     * Holds UDIDs whose online setup has ended. A device is removed on successful delete, and
     * `restart` clears the whole set.
     */
    private val isSetupDeviceDone = HashSet<UDID>()
    //endregion

    fun isDebugDevice(udid: UDID): Boolean {
        // Runs the query on the IO scheduler but blocks the caller until it finishes. Returns true
        // when a developer-device row exists for the UDID.
        return Single.create<Boolean> {
            it.onSuccess(appDatabase.developerDeviceInfo().query(udid, false) != null)
        }.subscribeOn(Schedulers.io()).blockingGet()
    }

    fun isDebugMode(): Boolean {
        return appDatabase.isDebugMode(context)
    }

    private fun getDevices(): List<DeviceManager> {
        return deviceUseCase.getDeviceManagers()
    }

    /**
     * `doOnNext` checks the event tab for each online-checked device. Completion posts the list
     * and hides progress. Errors reach `doOnError` on the IO side, which is why it uses
     * `postValue`.
     */
    fun start() {
        disposable.add(getDevicesUseCase.getEachCloudDeviceWithProfiles(launchAfterGetDevices)
            .doOnComplete { _onNotifyUpdateDeviceList.postValue(getDevices()) }
            .doOnSubscribe { showProgress() }
            .addCheckNebulaOnlineStatus()
            .doOnNext { checkNavigationEventTabVisible(it.udid) }
            .doOnComplete { hideProgress() }
            .subscribeOn(Schedulers.io())
            .doOnError {
                hideProgress()
                if (it is UnknownHostException) {
                    _onHostUnknown.postValue(Unit)
                } else if (it is BaseErrorException && it == BaseErrorException.InternetError) {
                    _onHostUnknown.postValue(Unit)
                }
            }
            .mainSchedulers()
            .subscribe({
            }, {
                Timber.tag("DeviceList").w(it)
                // Only a refresh-token failure logs the user out; every other error is just
                // logged.
                if (it is BaseErrorException && it.errorType == BaseErrorException.RefreshTokenError.errorType
                ) {
                    logout()
                }
            }))
    }

    fun restart() {
        // Disposing first cancels any running load, setup or delete stream, so two loads never
        // race. Clearing the set lets every device be set up again.
        disposable.clear()
        isSetupDeviceDone.clear()
        start()
    }

    override fun logout() {
        // `onErrorComplete` turns a failed remote logout into completion, so `super.logout` runs
        // whether or not the remote call succeeds.
        disposable.add(authUseCase.logout(Looper.getMainLooper())
            .onErrorComplete()
            .mainSchedulers()
            .subscribe({
                super.logout()
            }, {

            }))
    }

    internal fun checkNavigationEventTabVisible(udid: UDID) {
        // An unknown UDID leaves the tab state unchanged.
        val deviceManager = deviceUseCase.findDeviceManager(udid) ?: return
        if (isEventTabVisible.value == false) {
            if (deviceManager.isSupportFunctionSet(FunctionSet.CloudRecording)) {
                isEventTabVisible.postValue(true)
            }
        }
    }

    /**
     * Uses the given alive state, or asks the device when it is null. `IS_ALIVE` lets the chain
     * continue. `NEED_RECONNECT` starts a reconnect and fails this attempt, and any other state
     * fails it.
     */
    fun setupDeviceWhenItOnlineIfNeed(deviceManager: DeviceManager, aliveState: AliveState?) {
        if (isSetupDeviceDone.contains(deviceManager.udid)) {
            return
        }
        disposable.add((aliveState?.let {
            Single.just(it)
        } ?: deviceManager.connection.checkDeviceOnline()).flatMapCompletable { state ->
            Completable.create {
                when (state) {
                    AliveState.IS_ALIVE -> it.onComplete()
                    AliveState.NEED_RECONNECT -> {
                        // Retries only `DittoError`s with this error code. Other codes stop that
                        // reconnect from retrying.
                        reconnect(deviceManager.udid) {
                            it.errorCode == -40042
                        }
                        it.onError(IOException(""))
                    }
                    else -> it.onError(IOException(""))
                }
            }
        }.retryWhen {
            // Every failure waits 30 s and resubscribes, with no limit, so setup moves on only
            // after `IS_ALIVE`. When a state was passed in, `Single.just` replays it. For example,
            // a passed `NEED_RECONNECT` starts a new reconnect every 30 s.
            it.delay(30, TimeUnit.SECONDS)
        }.andThen(functionSetCheckUseCase.checkDeviceCapabilityAndExecute(deviceManager))
            .flatMapCompletable {
                syncFWVersionToCloud(deviceManager)
            }
            .doFinally {
                _onNotifyUpdateDeviceInfo.postValue(deviceManager)
                isSetupDeviceDone.add(deviceManager.udid)
            }
            .subscribeOn(Schedulers.io())
            .subscribe())
    }

    /**
     * An empty version string from `getNeedSyncDeviceFirmware` means there is nothing to sync.
     * Errors from the update or the profile refresh are swallowed, but an error from
     * `getNeedSyncDeviceFirmware` itself reaches the caller.
     */
    private fun syncFWVersionToCloud(deviceManager: DeviceManager): Completable {
        return deviceCommandsUseCase.getNeedSyncDeviceFirmware(deviceManager)
            .flatMapCompletable { latestVersion ->
                if (latestVersion.isEmpty()) {
                    Completable.complete()
                } else {
                    deviceUseCase.updateFirmwareVersion(deviceManager, latestVersion)
                        .andThen(getDevicesUseCase.getProfiles(deviceManager))
                        .doOnSuccess { checkNavigationEventTabVisible(deviceManager.udid) }
                        .ignoreElement()
                        .onErrorComplete()
                }
            }
    }

    fun clearOnlineCheckerSkipDevice() {
        // Resets the shared `DeviceUtils.unCheckUdid` to null.
        DeviceUtils.unCheckUdid = null
    }

    fun deleteDevice(udid: UDID) {
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: run {
            _onDeleteDeviceFailed.postValue(udid)
            return
        }
        // The wake-up's result and errors are ignored, so removal proceeds even for an unreachable
        // device. A failed contract-list fetch still reports the delete as failed.
        disposable.add(
            deviceManager.connection.wakeupDevice()
                .ignoreElement()
                .onErrorComplete()
                .andThen(deviceUseCase.removeDevice(udid))
                .andThen(vsaasContractUseCase.getContractList())
                .mainSchedulers()
                .doOnSubscribe {
                    // `onLoadEvent` is true for the whole chain and reset in `doFinally` on
                    // success, error or disposal.
                    onLoadEvent.postValue(true)
                }
                .doFinally {
                    onLoadEvent.postValue(false)
                }
                .subscribe({
                    _onSuccessDeleteUDID.postValue(udid.savingKey)
                    isSetupDeviceDone.remove(udid)
                }, {
                    _onDeleteDeviceFailed.postValue(udid)
                    Timber.tag("DeviceList").e("[$udid]Delete device failed: ${it.message}")
                })
        )
    }

    fun updateDeviceName(udid: UDID, name: String) {
        disposable.add(
            if (name.isEmpty() || udid.isEmpty() || name.first().isWhitespace()) {
                Completable.complete()
            } else {
                // After a 500 ms delay the cloud is updated. The local cache changes only if that
                // succeeds, and errors are silently dropped.
                Completable.timer(500, TimeUnit.MILLISECONDS).andThen(
                    deviceUseCase.updateDeviceName(udid, name)
                        .doOnComplete {
                            DeviceUtils.updateName(udid, name)
                        }
                )
            }.subscribeOn(Schedulers.io())
                .subscribe({

                }, {

                })
        )
    }

    fun isControlPageUnavailable(udid: UDID) : Boolean {
        val debugMode = isDebugMode()
        // In debug mode, a debug device is blocked unless its `savingKey` contains the stored
        // debug UDID. For example, with a stored "ABC", a key containing "ABC" falls through to
        // the theme check.
        if (debugMode) {
            //developer mode
            //prevent opening control page without debugUdid
            if (isDebugDevice(udid)) {
                appDatabase.getDebugUdid(context).run {
                    if (!isNullOrEmpty() && udid.savingKey.contains(this)) {
                        //do nothing
                    } else {
                        return true
                    }
                }
            }
        }
        // A missing manager or an empty control theme also makes the page unavailable.
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: return true
        return deviceManager.uiProfile.control.theme.isEmpty()
    }

    fun sendNebulaCommand(udid: UDID,
                          request: CommandRequest,
                          onSuccess: Consumer<HashMap<String, Any>>,
                          onFailed: () -> Unit) {
        // The callbacks run on the main scheduler. `onFailed` receives no error detail.
        disposable.add(
            deviceCommandsUseCase.sendNebulaCommand(udid, request)
                .mainSchedulers()
                .subscribe({
                    onSuccess.accept(it)
                }, {
                    onFailed.invoke()
                }))
    }

    fun reconnect(udid: UDID, onFilter: (DittoError) -> Boolean) {
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: return
        disposable.add(
            deviceManager.connection.connectNebulaOnly(false)
                .retryWhen {
                    it.delay(5, TimeUnit.SECONDS).filter {
                        if (it is DittoError) {
                            onFilter.invoke(it)
                        } else {
                            true
                        }
                    }
                }.mainSchedulers()
                .subscribe({
                }, {

                }))
    }

    companion object {
        private const val TAG = "DeviceListViewModel"
    }
}
