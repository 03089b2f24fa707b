/*
 * Backs a device control screen. It reads the device UDID from saved state, looks up that device's
 * manager, and builds a UITheme whose components call back through two listener objects. Get and
 * set requests from those components become JSON commands sent over the device connection, and the
 * replies go back to each component's update listener. App functions such as removing the device,
 * navigation, scan-and-pair and firmware upgrade become LiveData events for the hosting screen to
 * observe. Every Rx subscription is added to the inherited disposable container.
 */
package com.tutk.hestia.main.control.component

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment
import com.tutk.hestia.main.ota.OtaUpgradeActivity
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.usecase.DeviceUseCase
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.tutkDevice.utils.getCertKey

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

import timber.log.Timber

class NewControlPageViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceUseCase: DeviceUseCase,
    vSaaSDelegates: CloudDelegates,
    savedStateHandle: SavedStateHandle
) : OtaUpgradeViewModel(vSaaSDelegates) {

    /**
     * Fires once the removal started by removeDevice has succeeded. _onRemoveDevice, by contrast,
     * only carries the UI component's request to remove.
     */
    private val _onDeviceRemoved = MutableLiveData<Unit>()
    val onDeviceRemoved: LiveData<Unit> = _onDeviceRemoved

    /**
     * The "device_uid" entry must be present in saved state, or the !! throws while the view model
     * is being constructed.
     */
    val udid: UDID = savedStateHandle.get<UDID>("device_uid")!!
    /**
     * Can be null when no manager exists for this UDID, so every later use goes through a safe
     * call or an explicit fallback.
     */
    val deviceManager: DeviceManager? = DeviceUtils.getDeviceManager(udid)

    // Falls back to a parser built from the stored resource pack when the device has none
    val resourceParser: ResourceParser = deviceManager?.resourceParser ?: run {
        // This branch also runs when a manager exists but has no resourceParser, so the firmware
        // version below can still come from that manager.
        val key = udid.getCertKey()
        val firmwareVersion = deviceManager?.firmwareVersion ?: ""
        val resourcePack = ResourcePack.getResourcePackFromFile(context, key, firmwareVersion)
        ResourceParser(context, udid, resourcePack)
    }

    /**
     * Null when there is no manager; the onlineState getter reads the current value of this same
     * source.
     */
    val onOnlineState = deviceManager?.connection?.nebulaOnlineState

    /**
     * Carries propertyId to new state after a set command succeeds, so other views of that
     * property can follow the change.
     */
    private val _onSyncThemeState = MutableLiveData<Pair<String, Any>>()
    val onSyncThemeState: LiveData<Pair<String, Any>> = _onSyncThemeState

    private val _onRemoveDevice = MutableLiveData<Unit>()
    val onRemoveDevice: LiveData<Unit> = _onRemoveDevice

    private val _onBackPage = MutableLiveData<Unit>()
    val onBackPage: LiveData<Unit> = _onBackPage

    private val _onNextPage = MutableLiveData<Intent>()
    val onNextPage: LiveData<Intent> = _onNextPage

    private val _onHomePage = MutableLiveData<Unit>()
    val onHomePage: LiveData<Unit> = _onHomePage

    /**
     * Pairs the optional listener to update with the name of the scan function that triggered it,
     * so the observer can tell ScanAndPair from DemoScanAndPair.
     */
    private val _onScanAndPair = MutableLiveData<Pair<UIComponent.OnUpdateStateListener?, String>>()
    val onScanAndPair: LiveData<Pair<UIComponent.OnUpdateStateListener?, String>> = _onScanAndPair

    private val _onReplaceFragment = MutableLiveData<Fragment>()
    val onReplaceFragment: LiveData<Fragment> = _onReplaceFragment

    /**
     * Read path for UI components. Each method either sends a device command or hands the request
     * to doAppFunction.
     */
    private val onGetStateListener = object : UIComponent.OnGetStateListener {
        override fun onGet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            // An empty function name means there is nothing to query, so no command is sent and
            // the listener is never called.
            if (func.func.isEmpty()) {
                return
            }
            // Only the requested attribute key is taken from the reply map. If the key is absent,
            // no update is sent, and errors are ignored.
            sendNebulaCommand(func.toCommandRequest(), { it: HashMap<String, Any> ->
                it[attribute]?.let { s ->
                    onUpdateState.onUpdate(s)
                }
            }, {})
        }

        override fun onGetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            // Passes the whole reply map to the listener. A failure is reported as onFailed(0).
            sendNebulaCommand(request, {
                onUpdateState.onUpdate(it)
            }, {
                onUpdateState.onFailed(0)
            })
        }

        override fun onGetAppFunction(
            func: AppFunction.FunctionType,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            doAppFunction(func, onUpdateState)
        }

    }

    /**
     * Write path for UI components, the counterpart of onGetStateListener.
     */
    private val onSetStateListener = object : UIComponent.OnSetStateListener {
        override fun onSetAppFunction(
            func: AppFunction.FunctionType,
            state: Any?,
            onUpdateState: UIComponent.OnUpdateStateListener?
        ) {
            doAppFunction(func, onUpdateState)
        }

        override fun onSet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            state: Any,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {

            // Builds a one-entry property map. For example, attribute "power" with state true
            // gives {"power": true}, and getRequest combines that map with the function name.
            val property = hashMapOf<String, Any>(
                attribute to state
            )
            val request = NebulaFunctionParser.getRequest(func.func, property)
            // On success the listener receives the state that was sent, not the device's reply,
            // and the same state is posted for theme sync.
            sendNebulaCommand(request, {
                onUpdateState.onUpdate(state)
                _onSyncThemeState.postValue(propertyId to state)
            }, {
                onUpdateState.onFailed(0)
            })
        }

        override fun onSetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: UIComponent.OnUpdateStateListener?
        ) {
            // The listener is optional here, and a failure has no effect.
            sendNebulaCommand(request, {
                onUpdateState?.onUpdate(it)
            }, {

            })
        }

    }

    /**
     * Any missing link in the manager, connection and state chain counts as IS_OFFLINE.
     */
    val onlineState: AliveState
        get() = deviceManager?.connection?.nebulaOnlineState?.value ?: AliveState.IS_OFFLINE

    val deviceName: String get() = deviceManager?.displayName ?: ""
    @JvmName("getDeviceTypeName")
    fun getDeviceType() = deviceManager?.deviceType ?: ""

    /**
     * The loading flag is set true on subscribe and false in doFinally, whether removal succeeds
     * or fails. Only success posts onDeviceRemoved, and errors are swallowed.
     */
    fun removeDevice() {
        deviceUseCase.removeDevice(udid)
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }.doFinally {
                onLoadEvent.postValue(false)
            }
            .mainSchedulers()
            .subscribe({
                _onDeviceRemoved.postValue(Unit)
            }, {

            }).run(disposable::add)
    }


    fun sendNebulaCommand(
        request: CommandRequest,
        onSuccess: (HashMap<String, Any>) -> Unit,
        onError: () -> Unit
    ) {
        // Wrapping the nullable manager in a Single sends a missing device down the same error
        // path as a failed command.
        Single.create<DeviceManager> { emitter ->
            deviceManager?.let {
                emitter.onSuccess(it)
            } ?: emitter.tryOnError(
                NullPointerException(
                    "Send nebula command failed: DeviceInfo is null"
                )
            )
        }.flatMap {
            it.connection.sendJsonCommand(request)
        }.map {
            // A reply with null content becomes an empty map, so onSuccess still runs and
            // attribute lookups in it find nothing.
            it.content?.toHashMap<String, Any>() ?: hashMapOf()
        }.mainSchedulers()
            .subscribe({
                onSuccess(it)
            }, {
                // Errors are logged before onError runs, and each caller decides whether to report
                // them.
                Timber.w(it)
                onError()
            }).run(disposable::add)
    }

    fun getDeviceProfile(): DeviceProfile {
        // Falls back to a freshly constructed DeviceProfile when there is no manager.
        return deviceManager?.deviceProfile ?: DeviceProfile()
    }

    fun reconnectDevice() {
        // Same null-manager guard as sendNebulaCommand. The connect result is discarded with
        // ignoreElement, the work is subscribed on the io scheduler, and both outcomes are
        // ignored.
        Single.create<DeviceManager> { emitter ->
            deviceManager?.let { emitter.onSuccess(it) } ?: emitter.tryOnError(
                NullPointerException("Reconnect device failed: DeviceInfo is null")
            )
        }.flatMapCompletable {
            it.connection.connectNebulaOnly(true).ignoreElement()
        }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {}).run(disposable::add)
    }

    private fun doAppFunction(func: AppFunction.FunctionType, onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Shared by the get and set listeners. Most branches only post an event for the screen,
        // and only the online check answers the listener directly.
        when(func) {
            AppFunction.FunctionType.CheckDeviceOnline, AppFunction.FunctionType.Rd1CheckDeviceOnline -> {
                // Reports true only when the state is exactly IS_ALIVE, so a missing manager reads
                // as false.
                onUpdateStateListener?.onUpdate(onlineState == AliveState.IS_ALIVE)
            }
            AppFunction.FunctionType.RemoveDevice -> {
                _onRemoveDevice.postValue(Unit)
            }
            AppFunction.FunctionType.DeviceInformation -> {
                // Opens OtaUpgradeActivity for this device; the screen observing onNextPage is
                // expected to start the intent.
                val intent = OtaUpgradeActivity.newIntent(
                    context,
                    udid,
                    null,
                    false
                )
                _onNextPage.postValue(intent)
            }
            AppFunction.FunctionType.GotoSmartPlugHistory -> {
                _onReplaceFragment.postValue(PlugHistoryFragment.newInstance(udid))
            }
            AppFunction.FunctionType.ScanAndPair, AppFunction.FunctionType.DemoScanAndPair -> {
                _onScanAndPair.postValue(onUpdateStateListener to func.toString())
            }
            AppFunction.FunctionType.UpgradeFirmware -> {
                // Runs the firmware upgrade flow inherited from OtaUpgradeViewModel.
                upgradeFirmware()
            }
            AppFunction.FunctionType.Back -> {
                _onBackPage.postValue(Unit)
            }
            AppFunction.FunctionType.Home -> {
                _onHomePage.postValue(Unit)
            }
            else -> {
                TODO("Do something to run command : $func")
            }
        }
    }

    /**
     * Each control setting falls back when absent: theme name to "", refresh interval to 0 and
     * body to "{}". The body is then serialized to JSON text with Gson before it reaches
     * UIThemeData.
     */
    @Throws(IOException::class)
    fun generateUITheme(activity: AppCompatActivity): UITheme {
        val currentThemeName = deviceManager?.uiProfile?.control?.theme ?: ""
        val currentRefreshInterval = deviceManager?.uiProfile?.control?.refreshInterval ?: 0
        val currentThemeBodyRaw = deviceManager?.uiProfile?.control?.body ?: "{}"
        val currentThemeBody = Gson().toJson(currentThemeBodyRaw)
        val uiProfileData = UIThemeData(currentThemeName,
            activity,
            currentRefreshInterval,
            udid,
            resourceParser,
            currentThemeBody,
            onGetStateListener,
            onSetStateListener
        )
        val themeName = deviceManager?.uiProfile?.control?.theme
        // UITheme.newInstance returns null when it cannot build a theme for that name, and this
        // method turns that into an IOException naming the theme.
        return UITheme.newInstance(uiProfileData, getDeviceProfile())
            ?: throw IOException("Can not find theme: $themeName")
    }
}
