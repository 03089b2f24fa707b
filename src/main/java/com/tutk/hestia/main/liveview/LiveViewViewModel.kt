/*
 * Holds the state and actions of a live-view screen for one device, whose udid comes from saved
 * state. prepareSetupLiveView resolves the DeviceManager from the cache or the cloud, chooses a
 * LayoutConfig from the screen orientation, and parses the UI profile into header, function-bar
 * and panel lists. Those lists go to the activity through onSetupToolbars, and layout changes go
 * out through LiveData. Streaming start and stop share the isStartShow flag, and changeOrientation
 * only takes effect after setup has set isViewInit. Device commands run as Rx chains on the io
 * scheduler, and every subscription is added to the inherited disposable.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.JsonElement
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.meida.AiObjectImage
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.main.meida.StreamingProtocol
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.UIProfileControl
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.themes.parser.BasicCameraControlParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.nebula.protocol.functoins.NebulaAiAddFace
import com.tutk.hestia.usecase.AwakeDeviceUseCase
import com.tutk.hestia.usecase.GetDevicesUseCase
import com.tutk.hestia.usecase.addCheckNebulaOnlineStatus
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.hestia.utils.file.FileSaver
import com.tutk.tutkDevice.utils.getCertKey
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * The constructor injects the application context, the devices use case, the database and the
 * saved state; the udid and device manager below are derived from them once, at construction.
 */
class LiveViewViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val getDevicesUseCase: GetDevicesUseCase,
    private val appDatabase: AppDatabase,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    /**
     * Stays false until the profile listener's onGetSettingsFiled reports success, so it is
     * meaningful only after toolbar setup has run.
     */
    var hasSetting: Boolean = false
        private set

    fun isDebugMode(): Boolean = appDatabase.isDebugMode(context)

    /**
     * A missing "device_uid" entry gives an empty UDID, which isValidIntent rejects.
     */
    val udid: UDID = savedStateHandle["device_uid"] ?: UDID("")
    /**
     * Looked up once, when the ViewModel is created; every method below except findDeviceInfo
     * reuses this value, so a manager that was not cached then stays null for them.
     */
    val deviceManager: DeviceManager? = DeviceUtils.getDeviceManager(udid)
    val deviceName: String
        get() = deviceManager?.displayName ?: ""
    /**
     * Reads false until prepareSetupLiveView has stored a layout config.
     */
    fun isLandscape() = _layoutConfigs.value?.isLandscape ?: false

    private var isFishEye: Boolean = false
    /**
     * Set when a player start is launched and cleared when stopStreaming is subscribed; startShow
     * refuses to run while it is true.
     */
    private var isStartShow: Boolean = false
    /**
     * Set only by prepareSetupLiveView; changeOrientation ignores calls until then.
     */
    private var isViewInit: Boolean = false

    /**
     * Built with this ViewModel and the udid; it only starts working when setAwakeDevice calls
     * init.
     */
    private val awakeDeviceUseCase : AwakeDeviceUseCase = AwakeDeviceUseCase(this, udid)

    fun isDeviceStreamProtocolConnected(): Boolean = DeviceManager.isDeviceStreamProtocolConnected(udid)

    /**
     * Wraps the possibly null manager in a Single so that a missing manager becomes an error
     * instead of a crash; the wakeup result is ignored and failures are only logged, with the SDK
     * error code when the error is DittoError.SDK.
     */
    fun wakeupDevice() {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let { deviceManager ->
                    emitter.onSuccess(deviceManager)
                } ?: emitter.tryOnError(NullPointerException("Wakeup failed: DeviceInfo is null"))
            }.flatMap { deviceManager ->
                deviceManager.connection.wakeupDevice()
            }.subscribeOn(Schedulers.io())
                .subscribe(
                    {

                    },
                    {
                        if (it is DittoError.SDK) {
                            Timber.tag("LiveView").w("wakeup device failed: ${it.errorCode}")
                        } else {
                            Timber.tag("LiveView").w("wakeup device failed: ${it.message}")
                        }
                    }
                )
        )
    }

    val theme: String
        get() = deviceManager?.uiProfile?.control?.theme ?: ""

    /**
     * The intent is valid only with a non-empty udid, a resolved manager and a non-empty UI
     * profile theme.
     */
    fun isValidIntent(): Boolean {
        if (udid.isEmpty()) return false
        val info = deviceManager ?: return false
        return info.uiProfile.control.theme.isNotEmpty()
    }

    /**
     * Posted last in setup, after the layout config is stored and toolbar parsing has been
     * requested.
     */
    private val _onCreateView = MutableLiveData<LayoutConfig>()
    internal val onCreateView: LiveData<LayoutConfig> get() = _onCreateView

    private val _layoutConfigs = MutableLiveData<LayoutConfig>()
    internal val layoutConfigs: LiveData<LayoutConfig> get() = _layoutConfigs

    /**
     * A PublishSubject does not replay, so toolbar data emitted before the activity subscribes to
     * onSetupToolbars is lost; subscribe before calling prepareSetupLiveView.
     */
    private val _onSetupToolbars = PublishSubject.create<LiveViewActivity.ProfileAdapterMakings>()
    internal val onSetupToolbars: Observable<LiveViewActivity.ProfileAdapterMakings> = _onSetupToolbars
        .observeOn(AndroidSchedulers.mainThread())

    private val _areToolbarsEnable = MutableLiveData<Boolean>()
    val areToolbarsEnable: LiveData<Boolean> get() = _areToolbarsEnable

    private val _onFinishView = MutableLiveData<Unit>()
    val onFinishView: LiveData<Unit> get() = _onFinishView

    var headerBarItems: List<JsonElement> = listOf()
        private set
    var functionBarItems: List<JsonElement> = listOf()
        private set

    /**
     * The layout config is stored with setValue, so this must run on the main thread; the cache
     * path calls back synchronously and the network path delivers on the main thread.
     */
    fun prepareSetupLiveView(activity: AppCompatActivity) {
        findDeviceInfo { deviceInfo ->
            isViewInit = true
            isFishEye = isDeviceTypeFishEye()
            setOnlineCheckerSkip(udid)
            val layoutConfig = chooseLayoutConfig(activity.resources.configuration)
            _layoutConfigs.value = layoutConfig
            determineToolbars(activity, deviceInfo, layoutConfig)
            _onCreateView.postValue(layoutConfig)
        }
    }

    /**
     * Uses the cached manager when present; otherwise it fetches cloud devices with profiles
     * filtered to this udid, adds the online status check, and runs doAction on the main thread
     * for each result. Errors are only logged, so doAction never runs and the screen is not set
     * up.
     */
    private fun findDeviceInfo(doAction: (DeviceManager) -> Unit) {
        DeviceUtils.getDeviceManager(udid)?.let{ deviceManager->
            doAction(deviceManager)
        } ?: run{
            // 快取沒有呼叫 API 回來刷新
            val d = getDevicesUseCase.getEachSpecifyCloudDeviceWithProfiles { it.udid == udid }
                .addCheckNebulaOnlineStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                { doAction(it) },
                { Timber.e(it) }
                )
            disposable.add(d)
        }
    }

    /**
     * Only DoorbellCam counts as fisheye; with no manager the type falls back to Camera, which
     * gives false.
     */
    private fun isDeviceTypeFishEye(): Boolean {
        val deviceType = deviceManager?.deviceType ?: DeviceType.Camera.toString()
        return deviceType == DeviceType.DoorbellCam.toString()
    }

    /**
     * Writes this device's savingKey into the single global DeviceUtils.unCheckUdid slot,
     * replacing whatever udid was stored there before.
     */
    private fun setOnlineCheckerSkip(udid: UDID) {
        DeviceUtils.unCheckUdid = udid.savingKey
    }

    /**
     * Only ORIENTATION_LANDSCAPE gives Landscape; portrait, square and undefined orientations all
     * give Portrait. The ids are the view anchors each layout attaches to.
     */
    private fun chooseLayoutConfig(newConfig: Configuration): LayoutConfig =
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                LayoutConfig.Landscape(
                    ptzPanelStartToEnd = R.id.recycler_view_function_bar,
                    ptzPanelEndToStart = R.id.recycler_view_bottom_bar
                )
            }
            else -> {
                LayoutConfig.Portrait(
                    functionBarBottomToTop = R.id.recycler_view_bottom_bar,
                    advertisementBottomToTop = R.id.layout_play_view,
                    playerBottomToTop = R.id.recycler_view_function_bar,
                    playerTopToBottom = R.id.recycler_view_top_bar,
                    ptzPanelAlignAnchor = R.id.layout_view
                )
            }
        }

    /**
     * Reuses the manager's existing ResourceParser when it has one; otherwise it builds one from
     * the resource pack loaded by the udid's cert key and the firmware version.
     */
    private fun determineToolbars(activity: AppCompatActivity, deviceManager: DeviceManager, layoutConfig: LayoutConfig) {
        val refreshInterval = getDefaultRefreshInterval()
        val pack = ResourcePack.getResourcePackFromFile(activity, udid.getCertKey(), deviceManager.firmwareVersion)
        val resourceParser = (deviceManager.resourceParser ?: ResourceParser(
            activity,
            udid,
            pack
        ))
        val uiComponentData = UIComponentData(
            activity = activity,
            defaultRefreshInterval = refreshInterval,
            resource = resourceParser
        )

        useLiveViewUIParser(activity.applicationContext, uiComponentData, layoutConfig) { data ->
            _onSetupToolbars.onNext(data)
        }
    }

    /**
     * 0 when there is no manager or profile value.
     */
    private fun getDefaultRefreshInterval(): Int = deviceManager?.uiProfile?.control?.refreshInterval ?: 0

    private fun useLiveViewUIParser(
        context: Context,
        uiComponentData: UIComponentData,
        layoutConfig: LayoutConfig,
        notifySetupToolbar: (LiveViewActivity.ProfileAdapterMakings) -> Unit
    ) {

        // With a null manager nothing is parsed and no toolbar data is ever emitted.
        deviceManager?.let{ info->
            LiveViewProfileHelp.getLiveViewUI(
                context,
                isFishEye,
                info,
                object : OnProfileListener {
                    // Header items are cut to the first 5: with 7 items lastIndex 6 is coerced to
                    // 4 and the slice 0..4 keeps 5. An empty array gives the slice 0..-1, which is
                    // empty. headerBarItems still keeps the full list.
                    private val MAX_HEADER_SIZE = 5

                    override fun onTopBarList(list: Array<JsonElement>) {
                        headerBarItems = list.toList()
                        notifySetupToolbar(
                            LiveViewActivity.ProfileAdapterMakings(
                                layoutConfig,
                                uiComponentData,
                                BasicCameraControlParser.Body.Header,
                                list.slice(0..list.lastIndex.coerceAtMost(MAX_HEADER_SIZE - 1)).toMutableList()
                            )
                        )
                    }

                    // The function bar is passed on whole, with no size limit.
                    override fun onFunctionBarList(list: Array<JsonElement>) {
                        functionBarItems = list.toList()
                        notifySetupToolbar(
                            LiveViewActivity.ProfileAdapterMakings(
                                layoutConfig,
                                uiComponentData,
                                BasicCameraControlParser.Body.FunctionBar,
                                list.toMutableList()
                            )
                        )
                    }

                    // Panel items are cut to the first 3: with 2 items lastIndex 1 stays 1 and
                    // both are kept; with 5, lastIndex 4 becomes 2.
                    private val MAX_PANEL_SIZE = 3

                    override fun onBottomBarList(list: Array<JsonElement>) {
                        notifySetupToolbar(
                            LiveViewActivity.ProfileAdapterMakings(
                                layoutConfig,
                                uiComponentData,
                                BasicCameraControlParser.Body.Panel,
                                list.slice(0..list.lastIndex.coerceAtMost(MAX_PANEL_SIZE - 1))
                                    .toMutableList()
                            )
                        )
                    }

                    override fun onGetSettingsFiled(getSuccess: Boolean) {
                        hasSetting = getSuccess
                    }
                })
        }
    }

    /**
     * A repeated enable is skipped when the current value is already true, while a disable is
     * always posted. Because postValue is asynchronous, the value checked can lag behind a post
     * still pending.
     */
    fun enableToolbars(isEnable: Boolean) {
        if (_areToolbarsEnable.value == true && isEnable) return
        _areToolbarsEnable.postValue(isEnable)
    }

    /**
     * Uses postValue, so it may be called from any thread.
     */
    fun changeOrientation(newConfig: Configuration) {
        if (!isViewInit) return
        val config = chooseLayoutConfig(newConfig)
        _layoutConfigs.postValue(config)
    }

    /**
     * Returns true when a player start is launched or, for AVAPI devices that are not yet
     * connected, when a connection is requested. It returns false when a show was already started,
     * the manager is null, or the device is unconnected and not AVAPI.
     */
    fun startShow(asyncDoPlayerStartAction: (deviceInfo: DeviceManager) -> Completable): Boolean {
        if (isStartShow) return false

        return deviceManager?.let{ info ->
            if (info.isStreamProtocolConnected()) {
                // isStartShow is set here, before the player action runs, so a second
                // startShow call made while this one is in flight returns false instead of
                // starting the player twice.
                isStartShow = true
                // The progress indicator is applied while the start runs. Errors are only logged
                // and leave isStartShow true until stopStreaming clears it.
                val disposable = asyncDoPlayerStartAction(info)
                    .doOnSubscribe { isStartShow = true }
                    .subscribeOn(Schedulers.io())
                    .compose(RxUtils.applyProgressCompletable(this))
                    .subscribe(
                        { },
                        { Timber.tag("LiveView").d(it) }
                    )
                this.disposable.add(disposable)

                return@let true
            }

            // Here the player is not started and isStartShow stays false, so the caller can call
            // startShow again once the connection is up.
            if (info.streamingProtocol == StreamingProtocol.AVAPI) {
                connectDevice()

                return@let true
            }

            return@let false
        } ?: false
    }

    /**
     * Errors from the stop are only logged.
     */
    fun stopShow(playerStopAction: () -> Unit) {
        disposable.add(
            stopStreaming(playerStopAction)
                .subscribe(
                    {},
                    { Timber.tag("LiveView").d(it) }
                )
        )
    }

    /**
     * isStartShow is cleared on subscription, before the toolbars are disabled and the stop action
     * runs on the io thread. The Single always succeeds with true unless the stop action throws.
     */
    private fun stopStreaming(asyncDoPlayerStopAction: () -> Unit): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            enableToolbars(false)
            asyncDoPlayerStopAction()
            emitter.onSuccess(true)
        }.doOnSubscribe { isStartShow = false }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Stops the stream, waits 1 second and allows 5 seconds in total with a progress indicator.
     * onFinishView is posted in doFinally, so the view finishes on success, error or timeout
     * alike, and errors are swallowed.
     */
    fun exitWaitStreaming(playerStopAction: () -> Unit) {
        disposable.add(
            stopStreaming(playerStopAction)
                .delay(1, TimeUnit.SECONDS)
                .timeout(5, TimeUnit.SECONDS)
                .compose(RxUtils.applyProgressSingle(this))
                .doFinally { _onFinishView.postValue(Unit) }
                .subscribe({ }, {})
        )
    }

    /**
     * The connection result and any error are ignored; callers learn the outcome only through the
     * manager's own state.
     */
    private fun connectDevice() {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(NullPointerException("Connect device Failed: deviceInfo is null"))
            }.flatMapCompletable { deviceInfo: DeviceManager ->
                deviceInfo.connection.connectDevice()
            }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        )
    }

    /**
     * Errors, including a null manager, are silently dropped.
     */
    fun disconnectDevice() {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(NullPointerException("disconnect device Failed: deviceInfo is null"))
            }.flatMapCompletable { deviceInfo: DeviceManager ->
                deviceInfo.connection.disconnectDevice()
            }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        )
    }

    /**
     * Only devices whose profile lists the Battery function set are disconnected; others keep
     * their connection.
     */
    fun disconnectBatteryDevice() {
        val info = deviceManager ?: return

        if (info.deviceProfile.functionSets.contains(FunctionSet.Battery.toString())) {
            disconnectDevice()
        }
    }

    private val _onSnapshotSuccess = MutableLiveData<Boolean>()
    val onSnapshotSuccess: LiveData<Boolean> get() = _onSnapshotSuccess

    /**
     * The file name comes from the current time plus ".jpg". The method returns early when no
     * target uri or no bitmap is available. The bitmap is saved at quality 100; success posts
     * true, and failure deletes the target file and posts nothing.
     */
    fun captureSnapshot(getBitmap: () -> Bitmap?) {
        val currentTime = System.currentTimeMillis()
        val name = FormatUtils.formatCurrentForFileName(currentTime) + ".jpg"

        val fileUri = FileSaver.getSavingImageFile(context, FileSaver.getSnapshotRelativeDic(deviceName), name)
            ?: return
        val outputStream: Bitmap = getBitmap() ?: return

        disposable.add(FileSaver.saveImageFileFromBitmap(outputStream, context.contentResolver, fileUri, 100)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { _onSnapshotSuccess.postValue(true) },
                { FileSaver.removeFile(context, fileUri) }
            )
        )
    }

    /**
     * A null response content maps to an empty HashMap. Callbacks run on the scheduler chosen by
     * mainSchedulers. On error the throwable is logged and then onError is called.
     */
    fun sendNebulaCommand(request: CommandRequest, onSuccess: (HashMap<String, Any>) -> Unit, onError: () -> Unit) {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(NullPointerException("Send nebula command failed: DeviceInfo is null"))
            }.flatMap { deviceInfo: DeviceManager ->
                deviceInfo.connection.sendJsonCommand(request)
            }.map { jsonResponse -> jsonResponse.content?.toHashMap<String, Any>() ?: hashMapOf() }
                .mainSchedulers()
                .subscribe(
                    { onSuccess(it) },
                    { Timber.w(it).apply { onError() } }
                )
        )
    }


    /**
     * The width and height sent are those of the bitmap made from the face drawable; the response
     * map is discarded and only success or failure reaches the caller.
     */
    fun addAiFaceToDevice(
        name: String,
        faceImage: AiObjectImage,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        val image = faceImage.image.toBitmap()
        sendNebulaCommand(
            NebulaAiAddFace.getRequestData(
                name = name,
                vector = faceImage.vector.toDoubleArray(),
                image = image,
                width = image.width,
                height = image.height
            ),
            { onSuccess() },
            onError
        )
    }

    /**
     * The result and any error are ignored.
     */
    fun checkDeviceOnline() {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(NullPointerException("Check device online failed: DeviceInfo is null"))
            }.flatMap { deviceInfo: DeviceManager ->
                deviceInfo.connection.checkDeviceOnline()
            }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        )
    }

    /**
     * Connects over Nebula with wakeup. Any alive state other than IS_ALIVE is turned into an
     * IOException, so doNext runs only for a live device and every other outcome calls onFailed.
     */
    fun reconnect(doNext: () -> Unit, onFailed: () -> Unit) {
        disposable.add(
            Single.create<DeviceManager> { emitter ->
                deviceManager?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(NullPointerException("Reconnect failed: DeviceInfo is null"))
            }.flatMap { deviceInfo: DeviceManager ->
                deviceInfo.connection.connectNebulaOnly(needWakeUp = true)
            }.doOnSuccess { aliveState ->
                if (aliveState != AliveState.IS_ALIVE) throw IOException("Device is not alive")
            }.mainSchedulers()
                .subscribe(
                    { doNext() },
                    { onFailed() }
                )
        )
    }

    /**
     * An explicit profile video type is mapped directly. With no type set, devices that support
     * FaceRecognition get OBJ_TRACKING and all others get NORMAL; no manager also gives NORMAL.
     */
    val videoType: HowardPlayer.VideoType
        get() = deviceManager?.let { info ->
            when(info.uiProfile.control.getVideoType()){
                UIProfileControl.VideoType.Normal-> HowardPlayer.VideoType.NORMAL
                UIProfileControl.VideoType.ObjectTracking -> HowardPlayer.VideoType.OBJ_TRACKING
                null-> if(info.isSupportFunctionSet(FunctionSet.FaceRecognition)) HowardPlayer.VideoType.OBJ_TRACKING else HowardPlayer.VideoType.NORMAL
            }
        } ?: HowardPlayer.VideoType.NORMAL

    fun setAwakeDevice() {
        awakeDeviceUseCase.init()
    }

}
