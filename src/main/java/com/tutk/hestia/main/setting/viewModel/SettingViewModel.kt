/*
 * Prepares what a device settings screen needs and runs that screen's device commands. On creation
 * it reads the device id from saved state, looks up the device manager, and builds a
 * UIThemeMakings from the device profile, UI profile setting and a resource parser, then publishes
 * it through uiThemeMakings. When the profile lists the all-settings function set, publishing
 * waits until a get-all-settings command finishes, and the returned map is then handed out one
 * property at a time through pullStateOutOfGetAllSettingMap. sendNebulaCommand and removeDevice
 * run further requests, reporting through callbacks or LiveData, with loading state sent through
 * onLoadEvent.
 */
package com.tutk.hestia.main.setting.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.UIProfileSettingBody
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetAllSettings
import com.tutk.hestia.usecase.DeviceUseCase
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class SettingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    cloudDelegates: CloudDelegates,
    private val deviceUseCase: DeviceUseCase,
    private val savedStateHandle: SavedStateHandle
) : OtaUpgradeViewModel(cloudDelegates) {

    data class UIThemeMakings(
        val theme: String,
        val refreshInterval: Int = 0,
        val udid: UDID,
        val resourceParser: ResourceParser,
        val body: String,
        val deviceProfile: DeviceProfile
    )

    /**
     * Set by generateUIThemeMakings during init; stays null when no manager exists for the udid,
     * which makes sendNebulaCommand report an error.
     */
    var deviceManager: DeviceManager? = null
    private val _uiThemeMakings = MutableLiveData<UIThemeMakings>()
    val uiThemeMakings: LiveData<UIThemeMakings> = _uiThemeMakings

    private val _onDeviceRemoved = MutableLiveData<Unit>()
    val onDeviceRemoved: LiveData<Unit> = _onDeviceRemoved

    private val _onRemoveDeviceFailed = MutableLiveData<Unit>()
    val onRemoveDeviceFailed: LiveData<Unit> = _onRemoveDeviceFailed

    // Settings fetched from the device; each property is taken out once
    private var getAllSettingsMap: HashMap<String, Any> = HashMap()

    /**
     * The loading flag is turned on before the request and off in the doFinally callback, so the
     * theme makings are posted whether the command succeeds or fails; on failure the stored
     * settings map stays empty.
     */
    init {
        val uiThemeMakings = generateUIThemeMakings()
        if (isNeedSendGetAllSetting(uiThemeMakings)) {
            onLoadEvent.postValue(true)
            initGetAllSettings(
                uiThemeMakings,
                { onLoadEvent.postValue(false); _uiThemeMakings.postValue(uiThemeMakings) }
            )
        } else
            _uiThemeMakings.postValue(uiThemeMakings)
    }


    private fun generateUIThemeMakings() : UIThemeMakings {
        // A missing id falls back to an empty UDID, and the lookup below then proceeds with it.
        val udid = savedStateHandle.get<UDID>("device_uid") ?: UDID("")
        deviceManager = DeviceUtils.getDeviceManager(udid)
        val deviceProfile = deviceManager?.deviceProfile ?: DeviceProfile()
        // A resource pack is loaded from file, using the certificate key and firmware version,
        // only when a manager exists; the manager's own parser is still preferred over a newly
        // built one.
        val resourcePack = if (deviceManager == null) null else
            ResourcePack.getResourcePackFromFile(context,udid.getCertKey(),deviceManager!!.firmwareVersion)
        val parser = deviceManager?.resourceParser ?: ResourceParser(context, udid, resourcePack)
        setupDeviceUdid(udid)
        val theme = deviceManager?.uiProfile?.setting?.theme ?: ""
        val refreshInterval = deviceManager?.uiProfile?.setting?.refreshInterval ?: 0
        // With no UI profile setting, an empty UIProfileSettingBody is serialized, so body is
        // always a JSON string.
        val body = Gson().toJson(deviceManager?.uiProfile?.setting?.body ?: UIProfileSettingBody())
        return UIThemeMakings(theme, refreshInterval, udid, parser, body, deviceProfile)
    }


    /**
     * Compares the profile's function set names with the string form of FunctionSet.AllSettings.
     */
    private fun isNeedSendGetAllSetting(uiThemeMakings : UIThemeMakings) =
        uiThemeMakings.deviceProfile.functionSets.contains(FunctionSet.AllSettings.toString())

    private fun initGetAllSettings(uiThemeMakings : UIThemeMakings, notifyUIUpdate : () -> Unit) {
        val deviceController = DeviceUtils.getDeviceManager(uiThemeMakings.udid)
        val getAllSettingCommand = NebulaGetAllSettings.getRequestData()
        // Expects a device manager for the udid, since the non-null assertion throws otherwise. A
        // null response content becomes an empty map that replaces the stored one; errors are only
        // logged, and doFinally still notifies the UI.
        val subscription = deviceController!!.connection.sendJsonCommand(getAllSettingCommand)
            .map { response -> response.content?.toHashMap<String, Any>() ?: HashMap() }
            .map { map -> getAllSettingsMap = map }
            .doFinally { notifyUIUpdate.invoke() }
            .subscribeOn(Schedulers.io())
            .subscribe({
            }, { e ->
                Timber.w(e)
            })
        disposable.add(subscription)
    }

    /**
     * Removing returns the value and deletes it, so a second call with the same id returns null.
     */
    fun pullStateOutOfGetAllSettingMap(propertyId: String) =
        getAllSettingsMap.remove(propertyId)

    fun sendNebulaCommand(
        request: CommandRequest,
        onSuccess: (map : HashMap<String, Any>) -> Unit,
        onError: () -> Unit
    ) {
        // Wrapping the lookup in a Single reads deviceManager only at subscription and turns a
        // missing manager into an error for onError.
        val single = Single.create<DeviceManager> { emitter ->
            val deviceManager = deviceManager
            if (deviceManager == null)  emitter.tryOnError(NullPointerException("Device controller is null."))
            else emitter.onSuccess(deviceManager)
        }.flatMap { deviceController ->
            deviceController.connection.sendJsonCommand(request)
        }.map { response ->
            response.content?.toHashMap<String, Any>() ?: HashMap()
        }
        val subscription = single.mainSchedulers().subscribe({ map ->
            onSuccess.invoke(map)
        }, {
            // The error itself is dropped; onError receives no detail.
            onError.invoke()
        })
        disposable.add(subscription)
    }

    fun removeDevice() {
        // Returns without action until uiThemeMakings has a value, for example while the
        // all-settings command is still pending.
        val udid = uiThemeMakings.value?.udid ?: return
        val completable = deviceUseCase.removeDevice(udid)
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally {
                // Runs on both completion and error, so the loading flag is always cleared once
                // the removal finishes.
                onLoadEvent.postValue(false)
            }
        val subscription = completable.mainSchedulers().subscribe({
            _onDeviceRemoved.postValue(Unit)
        }, {
            _onRemoveDeviceFailed.postValue(Unit)
        })
        disposable.add(subscription)
    }
}
