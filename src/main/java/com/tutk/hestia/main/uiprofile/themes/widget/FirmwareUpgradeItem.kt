/*
 * A custom view row that appears only when the device supports OTA and needs a firmware update;
 * tapping it asks for confirmation and then runs one RxJava chain. The chain wakes the device and
 * sends the upgrade URL, drops the P2P link when its state is 21, polls the upgrade status while
 * it downloads, reconnects Nebula until the device is alive, checks that the reported firmware
 * version changed, and sends that version to the cloud. A single full-screen tips view shows
 * progress and the result. Three seconds after the chain ends, the tips close and onGotoHome
 * emits. init(deviceManager) must be called first, because every step reads _deviceManager.
 */
package com.tutk.hestia.main.uiprofile.themes.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.LayoutFwUpgradeItemBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.isNeedFwUpdate
import com.tutk.hestia.nebula.protocol.functoins.NebulaCheckFirmwareUpgradeStatus
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetProfile
import com.tutk.hestia.nebula.protocol.functoins.NebulaUpgradeFirmware
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.widget.tk.TkFullScreenTips
import com.tutk.service.DeviceService
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class FirmwareUpgradeItem : Hilt_FirmwareUpgradeItem {

    /**
     * Written only with postValue, so observers of onGotoHome receive the value on the main thread
     * even though the write happens inside a posted runnable.
     */
    private val _onGotoHome = MutableLiveData<Unit>()
    val onGotoHome = _onGotoHome as LiveData<Unit>
    @Inject lateinit var deviceService: DeviceService

    /**
     * Set only by init(); any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _deviceManager: DeviceManager
    private val fullScreenTips: TkFullScreenTips
    private val dataBinding: LayoutFwUpgradeItemBinding
    /**
     * Holds the version read when the OTA process starts; a successful version check replaces it
     * with the device's new version, which updateCloudFwVersion then sends.
     */
    private var originFwVersion = ""

    /**
     * Runs after the superclass constructor for each of the three constructors; inflate attaches
     * the layout directly to this view.
     */
    init {
        fullScreenTips = TkFullScreenTips(context)
        dataBinding =
            LayoutFwUpgradeItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Sets the label from the OTA info's fwVer and then decides visibility, so the profile and OTA
     * data must already be loaded in deviceManager.
     */
    fun init(deviceManager: DeviceManager) {
        _deviceManager = deviceManager
        dataBinding.label.text = deviceManager.otaInfo.fwVer
        setViewStatus()
    }

    private fun showTips(tips: Tips) {
        // The one tips instance is dismissed before it is reconfigured, so switching messages
        // never stacks dialogs; Exit therefore only dismisses.
        fullScreenTips.dismiss()
        when (tips) {
            Tips.InProgress -> {
                fullScreenTips.setMessage(context.getString(R.string.tips_ota_updating))
                    .enabledLoading(true)
                    .show()
            }
            Tips.UpdateSuccessful -> {
                // Clears any percentage left over from updateProgressUiState before the final
                // message.
                fullScreenTips.hidePercentage()
                fullScreenTips.setMessage(context.getString(R.string.tips_ota_successful))
                    .enabledLoading(false)
                    .show()
            }
            Tips.UpdateFailed -> {
                fullScreenTips.hidePercentage()
                fullScreenTips.setMessage(context.getString(R.string.tips_ota_failed_try_again))
                    .enabledLoading(false)
                    .show()
            }
            Tips.Exit -> { }
        }
    }

    private fun showFwUpdateTips() {
        // Only the confirm callback starts the upgrade; declining does nothing.
        DialogUnit.createNoYesDialog(context, context.getString(R.string.tips_ota_update), null) {
            showTips(Tips.InProgress)
            doOtaProcess()
        }.show()
    }

    private fun setViewStatus() {
        // Kotlin's infix `and` does not short-circuit, so isNeedFwUpdate() is evaluated even when
        // OTA is unsupported.
        visibility = if (
            _deviceManager.deviceProfile.isSupportOTA() and
            _deviceManager.isNeedFwUpdate()
        ) VISIBLE else GONE

        if (visibility == VISIBLE) {
            setOnClickListener {
                showFwUpdateTips()
            }
        }
    }

    private fun doOtaProcess() {
        Timber.tag("OTA").d("Startup OTA process...")

        // Captured before any command is sent, so the later check compares against the pre-upgrade
        // version.
        originFwVersion = _deviceManager.firmwareVersion
        sendUpgradeFirmwareCommand()
            .andThen(disconnectIotcConnectionIfNeed())
            .andThen(sendCheckFirmwareUpgradeStatusIfNeed())
            .andThen(reconnectNebula())
            .andThen(checkDeviceFwVersionWhenUpgraded())
            .andThen(updateCloudFwVersion())
            .mainSchedulers()
            .doFinally {
                // doFinally runs on success and on error, so the result message stays up for 3000
                // ms either way before the screen closes and navigation is requested.
                Handler(Looper.getMainLooper()).postDelayed({
                    fullScreenTips.dismiss()
                    _onGotoHome.postValue(Unit)
                }, 3000)
            }
            .subscribe(object: DisposableCompletableObserver() {
                override fun onComplete() {
                    Timber.tag("OTA").d("Device firmware upgrade success.")
                    showTips(Tips.UpdateSuccessful)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    Timber.tag("OTA").d("Device firmware upgrade failed.(${e.message})")
                    showTips(Tips.UpdateFailed)
                    dispose()
                }
            })
    }

    /**
     * defer makes originFwVersion be read at subscription time, after the check step has replaced
     * it; without it the pre-upgrade value would be captured when the chain is built.
     */
    private fun updateCloudFwVersion(): Completable = Completable.defer {
        val updateDeviceParameter = UpdateDeviceParameter(fwVer = originFwVersion)
        deviceService
            .updateDevice(updateDeviceParameter, _deviceManager.udid.savingKey)
    }

    private fun checkDeviceFwVersionWhenUpgraded(): Completable {
        // A null response content becomes an empty map and a missing fwVer becomes an empty
        // string, which is then compared like any other version. For example, "1.0.0" before and
        // "1.0.1" reported passes, and originFwVersion becomes "1.0.1".
        return Single.just(NebulaGetProfile.getRequestData())
            .flatMap { _deviceManager.connection.sendJsonCommand(it) }
            .map { it.content?.toHashMap() ?: hashMapOf<String, Any>() }
            .map { it["fwVer"] as String? ?: "" }
            .map {
                Timber.tag("OTA").d("Device firmware version checking --> $it : $originFwVersion")
                /**
                 * The reported version must differ from the version before the upgrade,
                 * otherwise the upgrade is treated as failed.
                 */
                if (it == originFwVersion) {
                    throw IOException("Update failed: firmware version is not change")
                }
                originFwVersion = it
                Unit
            }
            .ignoreElement()
    }

    /**
     * Any non-alive state or error resubscribes after 5 seconds. The timeout sits after retryWhen,
     * so the 3 minutes bound all attempts together.
     */
    private fun reconnectNebula(): Completable {
        return _deviceManager.connection.connectNebulaOnly(true)
            .map {
                when (it) {
                    AliveState.IS_ALIVE -> Unit
                    else -> throw IOException("Device is not alive.($it)")
                }
            }
            .doOnSubscribe { Timber.tag("OTA").d("Reconnect Nebula...") }
            .retryWhen {  it.delay(5, TimeUnit.SECONDS) }
            .timeout(3, TimeUnit.MINUTES)
            .ignoreElement()
    }

    /**
     * Callable from any thread because the UI change is posted to the main looper. Downloaded
     * always shows 100, whatever the reported value. A null progress skips the update even for
     * Downloaded.
     */
    fun updateProgressUiState(status: NebulaCheckFirmwareUpgradeStatus.Status, progress : Int?) {
        when (status) {
            NebulaCheckFirmwareUpgradeStatus.Status.Downloaded,
            NebulaCheckFirmwareUpgradeStatus.Status.Downloading -> {
                progress?.let {
                    Handler(Looper.getMainLooper()).post {
                        if (status == NebulaCheckFirmwareUpgradeStatus.Status.Downloaded) {
                            fullScreenTips.showPercentage(100)
                        } else {
                            fullScreenTips.showPercentage(it)
                        }
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Polling loop. Each response writes the captured status, and repeatWhen reads it after each
     * completion. Downloading resends the same request after 3 seconds, Downloaded raises
     * DoneException, and any other status fails the process. Each request has a 10-second timeout.
     */
    private fun sendCheckFirmwareUpgradeStatusIfNeed(): Completable {
        return if (_deviceManager.isSupportFunction("checkFirmwareUpgradeStatus")) {
            var status = NebulaCheckFirmwareUpgradeStatus.Status.NotInProgress
            val requestData = NebulaCheckFirmwareUpgradeStatus.getRequestData(0)
            _deviceManager.connection.sendJsonCommand(requestData)
                .timeout(10, TimeUnit.SECONDS)
                .doOnSubscribe { Timber.tag("OTA").d("Firmware upgrade status checking...") }
                .map { NebulaCheckFirmwareUpgradeStatus.response(it.toString()) }
                .map {
                    // A response without content counts as NotInProgress, which the repeat logic
                    // turns into an error.
                    status = it.content?.getStatus() ?: NebulaCheckFirmwareUpgradeStatus.Status.NotInProgress
                    updateProgressUiState(status, it.content?.progressBar)
                }
                .repeatWhen { flow ->
                    flow.flatMap {
                        when (status) {
                            NebulaCheckFirmwareUpgradeStatus.Status.Downloading -> Flowable.timer(3, TimeUnit.SECONDS)
                            NebulaCheckFirmwareUpgradeStatus.Status.Downloaded -> Flowable.error(DoneException())
                            else -> Flowable.error(Throwable("Check firmware upgrade failed($status)"))
                        }
                    }
                }
                // An offline device or a finished download ends the check without error
                .onErrorComplete {
                    when {
                        (it is DittoError.SDK) && (it.errorCode == -40020 || it.errorCode == -40001) -> {
                            Timber.tag("OTA").d("Device is offline --> Run next")
                            return@onErrorComplete true
                        }
                        it is TimeoutException -> {
                            Timber.tag("OTA").d("Device is offline --> Run next")
                            return@onErrorComplete true
                        }
                        it is DoneException -> {
                            Timber.tag("OTA").d("Device fw download is done --> Run next")
                            return@onErrorComplete true
                        }
                        else -> {
                            return@onErrorComplete false
                        }
                    }
                }
                .delay(3, TimeUnit.SECONDS)
                .ignoreElements()
                .delay(3, TimeUnit.SECONDS)
        } else {
            Timber.tag("OTA").d("Not support check firmware upgrade status --> Run next")
            // Devices without status support get a fixed 10-second wait in place of polling.
            Completable.complete().delay(10, TimeUnit.SECONDS)
        }
    }

    private fun disconnectIotcConnectionIfNeed(): Completable {
        // Reads the current connection state once. Only state 21 triggers a disconnect; a null or
        // any other value completes immediately.
        return (_deviceManager.connection.iotcConnectState.value?.let {
            when(it) {
                21 -> _deviceManager.connection.disconnectDevice().doOnSubscribe { Timber.tag("OTA").d("P2P connection disconnecting...") }
                else -> Completable.complete()
            }
        } ?: Completable.complete())
            .onErrorComplete()
    }
    private fun sendUpgradeFirmwareCommand(): Completable {
        return Single.create<String> {
            // An empty OTA URL fails the whole chain before anything is sent, which ends in the
            // UpdateFailed message.
            if (_deviceManager.otaInfo.otaUrl.isEmpty()) {
                it.tryOnError(Throwable("Last firmware url is empty"))
            } else {
                it.onSuccess(_deviceManager.otaInfo.otaUrl)
            }
        }
            .doOnSubscribe { Timber.tag("OTA").d("Send Upgrade firmware command...") }
            .flatMap { url -> _deviceManager.connection.wakeupDevice().map { url } }
            .flatMap { url ->
                val requestData = NebulaUpgradeFirmware.getRequestData(url, true)
                _deviceManager.connection.sendJsonCommand(requestData)
            }
            .ignoreElement()
    }

    /**
     * Selects which message and loading state showTips applies.
     */
    private enum class Tips {
        InProgress,
        UpdateSuccessful,
        UpdateFailed,
        Exit,
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context): this(context, null)

    /**
     * Marker error raised when the download is reported done; onErrorComplete turns it into normal
     * completion.
     */
    internal inner class DoneException : Exception()
}
