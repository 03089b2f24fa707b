/*
 * Shows one device's live video stream and the toolbars built from its UI profile, and ties player
 * events, connection state and toolbar actions together. onCreate puts audio into communication
 * mode, checks the intent, subscribes to the view-model streams and starts streaming. The view
 * model then emits a layout config and toolbar descriptions, which become three adapters: header,
 * function bar and panel. Toolbar actions come back through onGetStateListener and
 * onSetStateListener, which either send device commands through the view model or run app-side
 * functions in whenClickAppFunction. App-side state is cached in appFunctionsState, and the latest
 * listener for each function is kept in uiStateListener, so releaseAppFunctions can switch
 * everything off on failure or pause.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.JsonElement
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityLiveviewBinding
import com.tutk.hestia.HestiaApplication
import com.tutk.hestia.base.Permission
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.liveview.features.AiFace
import com.tutk.hestia.main.liveview.features.PanTiltZoom
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.main.meida.MyAudioManager
import com.tutk.hestia.main.meida.StreamingProtocol
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.main.uiprofile.themes.parser.BasicCameraControlParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.utils.externelFunctions.dpToPx
import com.tutk.hestia.utils.file.FileSaver
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.ThreadTimerClock
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.module.kidewarp.KIDewarp
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkanalytics.annotation.TADeviceName
import com.tutk.tutkanalytics.annotation.TADeviceType
import com.tutk.tutkanalytics.annotation.TADeviceUdid
import com.tutk.tutkanalytics.annotation.TAName
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * The analytics-annotated fields below are assigned in onCreate only after the intent check
 * passes; with an invalid intent they keep their initial values and deviceUdid stays
 * uninitialized.
 */
@TAPageViewed(name = "Control Page - {theme}")
@AndroidEntryPoint
class LiveViewActivity :
    Hilt_LiveViewActivity<ActivityLiveviewBinding, LiveViewViewModel>() {

    /**
     * Set by setAnnotationValues to the device manager's type, or an empty string when the view
     * model has no device manager.
     */
    @TADeviceType
    private var deviceType: String? = null

    @TADeviceName
    private var deviceName: String? = null
    /**
     * Holds the public key derived from viewModel.udid, not the udid itself; doGotoSettingPage
     * looks up the device manager with this value.
     */
    @TADeviceUdid
    private lateinit var deviceUdid: String

    /**
     * Copied from viewModel.theme after prepareSetupLiveView has run.
     */
    @TAName(name = "theme")
    private var theme: String? = null
    /**
     * Created as the first step of onCreate, before the intent check, so exit() on destroy can
     * always restore the audio mode.
     */
    private lateinit var audioManager: MyAudioManager
    /**
     * Lock for the record toggle. doRecordLiveViewOnApp clears it when a toggle starts. It is set
     * again by showRecordUI, RECORD_COMPLETE, the 10-second timeout, or a failure to create the
     * temporary file.
     */
    private var isRecordClickable: Boolean = true
    /**
     * True between showLoading and hideLoading; while set, onLoadEvent from the view model is
     * ignored, so it cannot hide the spinner shown for a stream start.
     */
    private var isInProgressing: Boolean = false
    /**
     * Set when playback fails and cleared when the player is prepared; while set, a WebRTC
     * IS_ALIVE state does not restart streaming, so the retry button is the way back.
     */
    private var isRetryManually: Boolean = false
    /**
     * Stays 0 until the first VIDEO_STARTED, then holds the milliseconds from pageStartTime to the
     * first rendered frame; it is measured only once.
     */
    private var drawingTime: Long = 0L
    private val pageStartTime = System.currentTimeMillis()
    /**
     * Audio mode in effect before onCreate switched to MODE_IN_COMMUNICATION; exit() puts it back.
     */
    private var systemAudioMode = 0
    /**
     * The three adapters stay null until onSetupToolbars emits, so every layout method reaches
     * them through safe calls.
     */
    private var topAdapter: LiveViewProfileAdapter? = null
    private var functionAdapter: LiveViewProfileAdapter? = null
    private var bottomAdapter: LiveViewProfileAdapter? = null
    private lateinit var ptzFeature: PanTiltZoom
    private lateinit var aiFaceFeature: AiFace
    /**
     * recordingTimerClock ticks to refresh the elapsed recording time. recordingTimeoutClock runs
     * from a record toggle until it is confirmed or 10 seconds pass.
     */
    private var recordingTimerClock: ThreadTimerClock? = null
    private var recordingTimeoutClock: ThreadTimerClock? = null
    /**
     * first is the final file name and second is the temporary file path; set when recording
     * starts and read when RECORD_COMPLETE arrives.
     */
    private var currentRecordFilePath: Pair<String, String>? = null
    override val viewModel: LiveViewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.tag(TAG).d("Startup LiveView page.")

        // Audio setup comes before the intent check; an early return below leaves only this
        // change, which onDestroy undoes.
        audioManager = MyAudioManager(this)
        systemAudioMode = audioManager.mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true

        initFeatures()

        // With an invalid intent nothing is bound and no stream is started.
        if (!viewModel.isValidIntent()) return

        // Observers and subscriptions are registered here, before prepareSetupLiveView asks the
        // view model to build the layout and toolbars.
        bindInitView()

        viewModel.prepareSetupLiveView(this)

        initDebugView()

        theme = viewModel.theme

        setAnnotationValues()

        // Runs last, after the stream start requested inside bindInitView.
        viewModel.setAwakeDevice()
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.tag(TAG).d("Stop LiveView page.")
        // Restores audio and disconnects; see exit().
        exit()
    }

    override val bindingInflater: (LayoutInflater) -> ActivityLiveviewBinding
        get() = ActivityLiveviewBinding::inflate

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The view model turns the new configuration into a LayoutConfig, which comes back through
        // layoutConfigs into configureOrientation.
        viewModel.changeOrientation(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back with an empty fragment back stack stops streaming through the view model. For back,
        // false is returned and super.onKeyDown is not called, whether or not fragments are on the
        // stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (supportFragmentManager.backStackEntryCount == 0) {
                exitWaitStreaming()
            }
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun initFeatures() {
        // Both features get lambdas instead of the binding or view model, so those are read only
        // when a feature runs; null states from either feature are dropped before updateState.
        aiFaceFeature = AiFace(
            activity = this,
            player = { binding.player },
            onShowMessage = { showToast(it) },
            onUpdateState = { func, state, onUpdateStateListener ->
                state?.let { updateState(func, it, onUpdateStateListener) }
            },
            viewModel = { viewModel },
            uiStateListener = uiStateListener
        )

        ptzFeature = PanTiltZoom(
            onUpdateState = { func, state, onUpdateStateListener ->
                state?.let { updateState(func, it, onUpdateStateListener) }
            },
            ptzView = { binding.ptzView },
            uiStateListener = uiStateListener
        )
    }

    /**
     * Debug-only labels: stream protocol, online state, IOTC state (only for the AVAPI protocol)
     * and live player debug info; nothing shows without a device manager.
     */
    private fun initDebugView() {
        if (!viewModel.isDebugMode()) return

        val deviceManager = viewModel.deviceManager ?: return

        binding.tvInitialTime.toVisible()
        binding.tvStreamProtocol.toVisible()
        binding.tvStreamProtocol.text = "Streaming protocol : " + deviceManager.streamingProtocol?.protocolName

        Timber.tag(TAG).d("${binding.tvStreamProtocol.text}")

        binding.onlineState.toVisible()
        binding.onlineState.text = "Online state : ${deviceManager.connection.nebulaOnlineState.value}"

        if (deviceManager.streamingProtocol == StreamingProtocol.AVAPI) {
            binding.iotcConnectState.toVisible()
            // A null IOTC state is shown as code 0, which getIotcConnectStateMessage prints as
            // "0".
            val stateCode = deviceManager.connection.iotcConnectState.value ?: 0
            val message = getIotcConnectStateMessage(stateCode)
            binding.iotcConnectState.text = "IOTC connect state : $message"
        }

        binding.tvOtherDebugInfo.toVisible()
        // The player's debug subscription goes into the view model's disposable, so it is cleared
        // along with the view model's other subscriptions.
        binding.player.startListenDebugInfo(viewModel.disposable)
        binding.player.onDebugInfoChanged.observe(this) { message ->
            binding.tvOtherDebugInfo.text = message
        }
    }

    private fun observeSingleOnlineState(passDeviceInfo: DeviceManager? = null) {
        // Uses the given manager or falls back to the view model's; with neither, nothing is
        // observed.
        val deviceInfo = passDeviceInfo ?: viewModel.deviceManager ?: return

        // onCreateView can emit more than once, so earlier observers are removed to keep one
        // reaction per state change.
        deviceInfo.connection.nebulaOnlineState.removeObservers(this)
        deviceInfo.connection.nebulaOnlineState.observe(this) { state ->
            Timber.tag(TAG).d("Device online state is ${deviceInfo.connection.nebulaOnlineState.value}")
            // The label is updated even when it is hidden in non-debug mode.
            binding.onlineState.text = "Online state : ${deviceInfo.connection.nebulaOnlineState.value}"
            // Only WebRTC streams react to online state. IS_ALIVE goes to
            // handleConnectionState(0), NEED_WAKEUP and NEED_RECONNECT wake the device, and
            // IS_OFFLINE goes to handleConnectionState(-1). Other protocols only update the label.
            when (deviceInfo.streamingProtocol) {
                StreamingProtocol.Webrtc -> {
                    when (state) {
                        AliveState.IS_ALIVE -> {
                            if (isRetryManually) return@observe
                            handleConnectionState(0)
                        }

                        AliveState.NEED_WAKEUP, AliveState.NEED_RECONNECT -> {
                            viewModel.wakeupDevice()
                        }

                        AliveState.IS_OFFLINE -> {
                            handleConnectionState(-1)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }

    private fun observerIotcConnectState() {
        // The manager is fetched through DeviceUtils by viewModel.udid rather than taken from
        // viewModel.deviceManager.
        val deviceManager = DeviceUtils.getDeviceManager(viewModel.udid) ?: return

        deviceManager.connection.iotcConnectState.removeObservers(this)
        // Every IOTC state value goes straight into handleConnectionState; the earlier removal
        // keeps repeated onCreateView emissions from doubling those calls.
        deviceManager.connection.iotcConnectState.observe(this, ::handleConnectionState)
    }

    private fun getIotcConnectStateMessage(stateCode: Int): String {
        // Known codes get a label, for example 21 gives "AV connected"; any other code, such as 5,
        // is printed as the number itself.
        return when (stateCode) {
            10 -> {
                "IOTC disconnecting"
            }

            11 -> {
                "IOTC disconnected"
            }

            20 -> {
                "AV connecting"
            }

            21 -> {
                "AV connected"
            }

            else -> {
                stateCode.toString()
            }
        }
    }

    private fun setAnnotationValues() {
        // The analytics udid is the public key derived from the UDID.
        deviceUdid = viewModel.udid.getPublicKey()
        deviceName = viewModel.deviceName
        deviceType = viewModel.deviceManager?.deviceType ?: ""
    }

    private fun bindInitView() {
        // The player launches its coroutines in this activity's lifecycle scope.
        binding.player.lifecycleScope = lifecycleScope
        // Each layout emission reattaches the online and IOTC observers and rebuilds the view,
        // including the retry and tap handlers.
        viewModel.onCreateView.observe(this) { layoutConfig ->
            observeSingleOnlineState()
            observerIotcConnectState()
            initView(layoutConfig)
        }
        bindData()
        // Streaming starts right away, before any layout config has arrived.
        asyncStartShow(0)
    }

    private fun initView(layoutConfig: LayoutConfig) {
        ptzFeature.initView(viewModel.udid)

        // The retry button shows loading and hides itself, then reconnects. On success the stream
        // restarts; on failure the button comes back and the app functions are switched off.
        binding.tvPlayFailed.setOnSlowClickListener {
            showLoading()
            binding.tvPlayFailed.toGone()
            viewModel.reconnect(
                doNext = {
                    Timber.tag(TAG).d("Start show ...")
                    asyncStartShow(0)
                },
                onFailed = {
                    dismissPbLoading()
                    binding.tvPlayFailed.toVisible()
                    releaseAppFunctions()
                }
            )
        }

        binding.player.setOnClickListener {
            // In landscape a tap on the video toggles the side bars; in portrait it only makes
            // sure they are shown.
            showOrHideView()
        }

        configureOrientation(layoutConfig)
    }

    private fun bindData() {
        // Later configuration changes arrive here and re-lay out the page.
        viewModel.layoutConfigs.observe(this, ::configureOrientation)

        // Each emission builds one toolbar adapter; the subscription is held in the view model's
        // disposable.
        viewModel.onSetupToolbars.subscribe { profileAdapterMakings: ProfileAdapterMakings ->
            initToolbar(profileAdapterMakings)
        }.run(viewModel.disposable::add)

        viewModel.areToolbarsEnable.observe(this, ::enableToolbarActions)

        viewModel.onFinishView.observe(this) {
            finish()
        }

        // Loading events are ignored while a stream start is showing its own spinner, that is,
        // while isInProgressing is set.
        viewModel.onLoadEvent.observe(this) { isLoad ->
            if (isInProgressing) return@observe

            binding.pbLoading.isVisibility(isLoad)
        }

        viewModel.onSnapshotSuccess.observe(this) {
            showToast(getString(R.string.tips_photo_has_been_saved))
        }

        bindPlayerStatus()
    }

    /**
     * changeWindowLayout runs first and also toggles or shows the side bars. The function bar
     * reads the header adapter's items, so it has to be set up after the top bar.
     */
    internal fun configureOrientation(layoutConfig: LayoutConfig) {
        changeWindowLayout(layoutConfig.isFullScreenMode)

        setupTopToolbars(layoutConfig)

        setupPlayerView(layoutConfig)

        setupAdvertisement(layoutConfig)

        setupFunctionToolbars(layoutConfig)

        binding.viewLine.isVisibility(!layoutConfig.isLandscape)

        setupBottomToolbars(layoutConfig)

        setupRecordLayout(layoutConfig)

        ptzFeature.setupPTZPanel(layoutConfig)
    }

    private fun changeWindowLayout(isFullscreen: Boolean) {
        // API 30 and above hides the status bar through the insets controller; older versions use
        // FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isFullscreen) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                window.insetsController?.show(WindowInsets.Type.statusBars())
            }
        } else {
            if (isFullscreen) {
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                @Suppress("DEPRECATION")
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        // In landscape this toggles the function and bottom bars each time the layout is applied;
        // in portrait it shows them.
        showOrHideView()
    }

    private fun setupTopToolbars(layoutConfig: LayoutConfig) {
        // The header bar is hidden in fullscreen. Every layout change installs a new one-span
        // StaggeredGridLayoutManager along the config's toolbar orientation.
        binding.recyclerViewTopBar.apply {
            isVisibility(!layoutConfig.isFullScreenMode)
            layoutManager = StaggeredGridLayoutManager(1, layoutConfig.toolBarOrientation)
        }
        // The header adapter gets the fullscreen flag, while the other two adapters get the
        // landscape flag.
        topAdapter?.setOrientation(layoutConfig.isFullScreenMode)
        topAdapter?.notifyDataSetChanged()
    }

    private fun setupPlayerView(layoutConfig: LayoutConfig) {
        binding.layoutPlayView.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            // LayoutConfig rewrites the player's existing constraint params for the current
            // orientation.
            layoutParams = layoutConfig.constraintPlayer(params)
        }
    }

    private fun setupAdvertisement(layoutConfig: LayoutConfig) {
        binding.adView.apply {
            layoutParams = layoutConfig.constraintAdvertisement(applicationContext, layoutParams as ConstraintLayout.LayoutParams)
            // The ad view is visible only when the build enables ad mode; its constraints are set
            // either way.
            visibility = (if (BuildConfig.USE_AD_MODE) View.VISIBLE else View.GONE)
        }
    }

    private fun setupFunctionToolbars(layoutConfig: LayoutConfig) {
        binding.recyclerViewFunctionBar.apply {
            layoutParams = layoutConfig.constraintFunctionBar(layoutParams as ConstraintLayout.LayoutParams)
            layoutManager = StaggeredGridLayoutManager(1, layoutConfig.toolBarOrientation)
        }

        functionAdapter?.apply {
            // LayoutConfig rearranges items between the header and function bar from the view
            // model's source lists. When an adapter has no item list, a fresh empty list is passed
            // in its place.
            layoutConfig.updateFunctionAdapterItems(
                viewModel.headerBarItems,
                topAdapter?.items as MutableList<JsonElement?>? ?: ArrayList(),
                viewModel.functionBarItems,
                items as MutableList<JsonElement?>? ?: ArrayList()
            )
            setOrientation(layoutConfig.isLandscape)
            notifyDataSetChanged()
        }
    }

    private fun setupRecordLayout(layoutConfig: LayoutConfig) {
        binding.layoutRecord.apply {
            // Moves the recording timer badge 90 dp left in landscape and 10 dp left in portrait.
            translationX = if (layoutConfig.isLandscape) (-90f).dpToPx() else (-10f).dpToPx()
        }
    }

    private fun setupBottomToolbars(layoutConfig: LayoutConfig) {
        binding.recyclerViewBottomBar.apply {
            layoutParams = layoutConfig.constraintBottomBar(layoutParams as ConstraintLayout.LayoutParams)
            layoutManager = StaggeredGridLayoutManager(1, layoutConfig.toolBarOrientation)
        }

        bottomAdapter?.setOrientation(layoutConfig.isLandscape)
        bottomAdapter?.notifyDataSetChanged()
    }

    private fun initToolbar(profileAdapterMakings: ProfileAdapterMakings) {
        // OTA UI is on only when the device reports new firmware and its settings theme is exactly
        // "basicDeviceSettings".
        val isOtaUi = viewModel.deviceManager?.isFoundNewFirmwareVersion() == true
                && viewModel.deviceManager?.uiProfile?.setting?.theme == "basicDeviceSettings"

        // Every adapter shares appFunctionsState and the two state listeners, so a state cached by
        // one toolbar is read by the others.
        val adapter = LiveViewProfileAdapter(
            profileAdapterMakings.uiComponentData,
            isOtaUi,
            profileAdapterMakings.items,
            profileAdapterMakings.type,
            appFunctionsState,
            onGetStateListener,
            onSetStateListener,
        )
        adapter.setOrientation(profileAdapterMakings.layoutConfig.isLandscape)

        val manager = StaggeredGridLayoutManager(1, profileAdapterMakings.layoutConfig.toolBarOrientation)

        // The body type picks both the adapter slot and its RecyclerView; a later emission of the
        // same type replaces that adapter. This when has no else branch, so each Body value needs
        // a branch here.
        val toolbarView = when (profileAdapterMakings.type) {
            BasicCameraControlParser.Body.Header -> {
                topAdapter = adapter
                binding.recyclerViewTopBar
            }

            BasicCameraControlParser.Body.FunctionBar -> {
                functionAdapter = adapter
                binding.recyclerViewFunctionBar
            }

            BasicCameraControlParser.Body.Panel -> {
                bottomAdapter = adapter
                binding.recyclerViewBottomBar
            }
        }

        toolbarView.apply {
            layoutManager = manager
            this.adapter = adapter
        }
    }

    /**
     * Negative states mean failure: retry is shown, functions are released, loading is hidden and
     * the stream stops. Any other state starts streaming only if the view model reports the
     * protocol connected and this activity is on top. For example, IOTC state 21 or WebRTC's 0
     * restarts the stream when both checks pass.
     */
    internal fun handleConnectionState(state: Int) {
        if (viewModel.isDebugMode()) {
            val deviceManager = DeviceUtils.getDeviceManager(viewModel.udid)
            // In debug mode the IOTC label is refreshed on every call, whatever state triggered
            // it.
            val iotcStateCode = deviceManager?.connection?.iotcConnectState?.value ?: 0
            val message = getIotcConnectStateMessage(iotcStateCode)
            Timber.tag(TAG).d("IOTC connect state is $message")
            binding.iotcConnectState.text = "IOTC connect state : $message"
        }

        if (state < 0) { // connect failed
            Timber.tag(TAG).d("Device stream is connect failed: $state")
            binding.tvPlayFailed.toVisible()
            releaseAppFunctions()
            dismissPbLoading()
            stopShow()
            releaseAppFunctions()
        } else if (viewModel.isDeviceStreamProtocolConnected()) { // Connect success
            Timber.tag(TAG).d("Device stream is connected")
            // This is checked against HestiaApplication.topActivity. While the event or settings
            // page is in front, no stream starts; their result launchers restart it on return.
            if (HestiaApplication.topActivity is LiveViewActivity) {
                asyncStartShow(500)
            }
        }
    }

    private fun bindPlayerStatus() {
        binding.player.onPlayerState.observe(this) { playerStatus ->
            when (playerStatus) {
                // A prepared player clears the retry flag, starts muted and unlocks the toolbars.
                HowardPlayer.PlayStatus.PLAY_PREPARED -> {
                    isRetryManually = false
                    Timber.tag(TAG).d("IJKPlayer is prepared, start play stream.")
                    // Ensure the volume is muted by default
                    binding.player.stopVolume()

                    viewModel.enableToolbars(true)
                }

                HowardPlayer.PlayStatus.VIDEO_STARTED -> {
                    // Only the first frame after page start is timed.
                    if (drawingTime == 0L) {
                        drawingTime = System.currentTimeMillis() - pageStartTime
                        binding.tvInitialTime.text = "Initial time: $drawingTime ms"
                    }
                    Timber.tag(TAG).d("IJKPlayer video is start rendering.")
                    hideLoading()
                }

                // On failure the retry flag blocks automatic restarts from the online observer.
                // The toolbars are disabled, and the device is disconnected and checked again for
                // online state.
                HowardPlayer.PlayStatus.PLAY_VIDEO_ERROR, HowardPlayer.PlayStatus.CONNECTION_FAILED -> {
                    isRetryManually = true
                    Timber.tag(TAG).d("[IJKPlayer] play video failed.")
                    binding.pbLoading.toGone()
                    binding.tvPlayFailed.toVisible()
                    releaseAppFunctions()

                    viewModel.enableToolbars(false)

                    stopShow()
                    viewModel.disconnectDevice()
                    viewModel.checkDeviceOnline()
                }

                HowardPlayer.PlayStatus.RECORD_COMPLETE -> {
                    // Recording has really finished, so the toggle is unlocked and the pending
                    // timeout dropped before the temporary file is copied.
                    isRecordClickable = true
                    stopTimeoutThread()

                    // hideRecordUI also resets the record button through its stored listener and
                    // calls stopRecord.
                    hideRecordUI()

                    copyTmpRecordVideoFileToMedia()
                }

                else -> {}
            }
        }
    }

    internal fun enableToolbarActions(isEnable: Boolean) {
        topAdapter?.notifyItemEnable(isEnable)
        functionAdapter?.notifyItemEnable(isEnable)
        bottomAdapter?.notifyItemEnable(isEnable)
    }

    private fun showOrHideView() {
        // In landscape the bars slide out if they are visible and slide in if they are not. A new
        // toggle is skipped while the function bar is still animating, so animations do not
        // overlap.
        if (viewModel.isLandscape()) {
            if (binding.recyclerViewFunctionBar.isAnimating) return

            val isHide = binding.recyclerViewFunctionBar.isVisibility()

            val a1: Animation
            val a2: Animation
            if (isHide) {
                // 隐藏
                a1 = AnimationUtils.loadAnimation(this, R.anim.left_out_anim)
                a2 = AnimationUtils.loadAnimation(this, R.anim.right_out_anim)
            } else {
                // 显示
                a1 = AnimationUtils.loadAnimation(this, R.anim.left_in_anim)
                a2 = AnimationUtils.loadAnimation(this, R.anim.right_in_anim)
            }
            binding.recyclerViewFunctionBar.startAnimation(a1)
            binding.recyclerViewBottomBar.startAnimation(a2)
            // Visibility changes at once while the animation plays.
            binding.recyclerViewFunctionBar.isVisibility(!isHide)
            binding.recyclerViewBottomBar.isVisibility(!isHide)

        } else {
            showFunctionBars()
        }
    }

    private fun showFunctionBars() {
        binding.recyclerViewFunctionBar.toVisible()
        binding.recyclerViewBottomBar.toVisible()
    }

    private fun startShow() {
        // The view model decides whether a start is needed; the lambda it receives starts the
        // player with the device info it passes back.
        if (
            viewModel.startShow { deviceInfo ->
                binding.player.startLiveView(deviceInfo, viewModel.videoType)
            }
        ) {
            // runOnUiThread runs at once on the main thread and posts otherwise.
            runOnUiThread {
                showLoading()
                binding.tvPlayFailed.toGone()
            }
        }
    }

    private fun showLoading() {
        binding.pbLoading.toVisible()
        isInProgressing = true
    }

    private fun hideLoading() {
        binding.pbLoading.toGone()
        isInProgressing = false
    }

    /**
     * The view model stops the stream and then calls back to stop the player.
     */
    private fun stopShow() {
        viewModel.stopShow {
            stopShowUI()
        }
    }

    private fun stopShowUI() {
        binding.player.stop()
    }

    private fun exitWaitStreaming() {
        // Same pattern as stopShow, but through the view model's exit path used for back and
        // GotoLastPage.
        viewModel.exitWaitStreaming {
            stopShowUI()
        }
    }

    @Deprecated("We do not need use delay to start show")
    private fun asyncStartShow(delay: Long) {
        startShow()
    }

    private fun hideRecordUI() {
        // The button is set back to its negative state through the last listener stored for
        // recording.
        updateState(AppFunction.FunctionType.RecordLiveViewOnApp, AppFunction.FunctionType.RecordLiveViewOnApp.negativeState!!, uiStateListener[AppFunction.FunctionType.RecordLiveViewOnApp.toString()])

        binding.imageTag.stopFlashing()
        binding.layoutRecord.toGone()
        // The clock's observers are removed before its thread stops, so a late tick cannot write
        // to the label.
        recordingTimerClock?.let {
            it.timerClock?.removeObservers(this)
            it.stopThread()
            recordingTimerClock = null
        }
        binding.player.stopRecord()
    }

    private fun showRecordUI() {
        // Formatting in UTC turns a duration into minutes:seconds with no local offset, for
        // example 75000 ms gives "01:15". The mm field counts minutes within the hour, so 61
        // minutes shows as "01:00".
        val df = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Showing the timer confirms the start, so the toggle lock is released and the timeout
        // cancelled.
        isRecordClickable = true
        stopTimeoutThread()
        binding.layoutRecord.toVisible()
        binding.tvRecordTime.text = df.format(0)
        // Any earlier clock is stopped before a new one is made, so only one clock drives the
        // label.
        if (recordingTimerClock != null) {
            recordingTimerClock?.timerClock?.removeObservers(this)
            recordingTimerClock?.stopThread()
            recordingTimerClock = null
        }
        recordingTimerClock = ThreadTimerClock().also { clock ->
            clock.timerClock?.observe(this) {
                // Each tick reads the player's own record duration instead of counting ticks.
                binding.tvRecordTime.text = df.format(binding.player.getRecordDuration())
            }
        }
        recordingTimerClock?.start()

        binding.imageTag.startFlashing()
    }

    private fun doSnapshot() {
        // On API 28 and below, storage permissions must be granted (request code 1001); otherwise
        // nothing is captured.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (!checkPermissions(
                    1001,
                    Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE
                )
            ) return
        }

        // The view model saves the bitmap the player returns and reports success through
        // onSnapshotSuccess.
        viewModel.captureSnapshot {
            binding.player.getBitmap()
        }
    }

    /**
     * Unlike hideLoading, this leaves isInProgressing as it is, so onLoadEvent stays ignored until
     * hideLoading runs.
     */
    private fun dismissPbLoading(){
        if (binding.pbLoading.visibility == View.VISIBLE) {
            binding.pbLoading.toGone()
        }
    }

    private fun copyTmpRecordVideoFileToMedia() {
        // Needs currentRecordFilePath from the matching start. The destination is made in the
        // device's record folder under the saved file name.
        val deviceSavingVideoFile = FileSaver.getSavingVideoFile(
            applicationContext,
            FileSaver.getRecordRelativeDic(viewModel.deviceName),
            currentRecordFilePath!!.first
        )

        if (deviceSavingVideoFile == null) {
            runOnUiThread {
                showToast(getString(R.string.tips_record_failed))
            }
            return
        }

        // The temporary file is copied in the background and the result toasted on the main
        // scheduler; the subscription is held in the view model's disposable.
        FileSaver.copyTmpFileToMedia(applicationContext, currentRecordFilePath!!.second, deviceSavingVideoFile)
            .mainSchedulers().subscribe(
            {
                showToast(getString(R.string.tips_video_has_been_saved))
            }, {
                showToast(getString(R.string.tips_record_failed))
            }
        ).run(viewModel.disposable::add)
    }

    private fun exit() {
        // Undoes the audio changes made at the start of onCreate.
        audioManager.mode = systemAudioMode
        audioManager.isSpeakerphoneOn = false

        viewModel.disconnectBatteryDevice()

        // The device is disconnected only if HestiaApplication still reports a LiveViewActivity on
        // top.
        if(HestiaApplication.topActivity is LiveViewActivity) {
            viewModel.disconnectDevice()
        }
    }

    private fun stopTimeoutThread() {
        // Observers are removed before the thread stops, so no late tick reaches the timeout
        // check.
        recordingTimeoutClock?.let {
            it.timerClock?.removeObservers(this)
            it.stopThread()
            recordingTimeoutClock = null
        }
    }

    /**
     * Sends each function's negative state through the normal dispatch with its stored listener,
     * so the controls and feature state switch off together.
     */
    private fun releaseAppFunctions() {
        whenClickAppFunction(
            AppFunction.FunctionType.ShowPanTiltControl,
            AppFunction.FunctionType.ShowPanTiltControl.negativeState,
            uiStateListener[AppFunction.FunctionType.ShowPanTiltControl.toString()]
        )

        whenClickAppFunction(
            AppFunction.FunctionType.ShowPtzController,
            AppFunction.FunctionType.ShowPtzController.negativeState,
            uiStateListener[AppFunction.FunctionType.ShowPtzController.toString()]
        )

        // Recording is stopped only while active, because a stop request takes the record lock and
        // starts the 10-second timeout.
        if (binding.player.isRecording()) {
            whenClickAppFunction(
                AppFunction.FunctionType.RecordLiveViewOnApp,
                AppFunction.FunctionType.RecordLiveViewOnApp.negativeState,
                uiStateListener[AppFunction.FunctionType.RecordLiveViewOnApp.toString()]
            )
        }

        whenClickAppFunction(
            AppFunction.FunctionType.PlayDeviceAudioOnApp,
            AppFunction.FunctionType.PlayDeviceAudioOnApp.negativeState,
            uiStateListener[AppFunction.FunctionType.PlayDeviceAudioOnApp.toString()]
        )

        whenClickAppFunction(
            AppFunction.FunctionType.PlayAppAudioOnDevice,
            AppFunction.FunctionType.PlayAppAudioOnDevice.negativeState,
            uiStateListener[AppFunction.FunctionType.PlayAppAudioOnDevice.toString()]
        )

        whenClickAppFunction(
            AppFunction.FunctionType.AiFacialFrameObjectTracking,
            AppFunction.FunctionType.AiFacialFrameObjectTracking.negativeState,
            uiStateListener[AppFunction.FunctionType.AiFacialFrameObjectTracking.toString()]
        )

        whenClickAppFunction(
            AppFunction.FunctionType.PIPObjectTracking,
            AppFunction.FunctionType.PIPObjectTracking.negativeState,
            uiStateListener[AppFunction.FunctionType.PIPObjectTracking.toString()]
        )

        // Cleared last, because the calls above write negative states into this map through
        // updateState.
        appFunctionsState.clear()
    }

    private fun updateState(
        func: AppFunction.FunctionType,
        state: Any,
        onUpdateStateListener: UIComponent.OnUpdateStateListener?
    ) {
        // The listener is notified before the state is cached; the cache is what onGetAppFunction
        // and the adapters read later.
        onUpdateStateListener?.onUpdate(state)
        appFunctionsState[func] = state
    }

    /**
     * Latest state for each app-side function, shared by all three adapters; it is empty again
     * after each releaseAppFunctions.
     */
    private val appFunctionsState = HashMap<AppFunction.FunctionType, Any?>()

    private val onGetStateListener = object : UIComponent.OnGetStateListener {
        override fun onGet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            onUpdateState: UIComponent.OnUpdateStateListener,
        ) {
            // A function with an empty name gets no request and no callback.
            if (func.func.isEmpty()) return

            viewModel.sendNebulaCommand(
                request = func.toCommandRequest(),
                onSuccess = {
                    it[attribute]?.also { value ->
                        onUpdateState.onUpdate(value)
                    }
                },
                onError = {

                }
            )
        }

        override fun onGetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            TODO("Do something to get function state")
        }

        override fun onGetAppFunction(func: AppFunction.FunctionType, onUpdateState: UIComponent.OnUpdateStateListener) {
            // Answers only from the local cache; a function with no cached state gets no callback.
            appFunctionsState[func]?.also { state ->
                onUpdateState.onUpdate(state)
            }
        }
    }

    private val onSetStateListener = object : UIComponent.OnSetStateListener {
        override fun onSet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            state: Any,
            onUpdateState: UIComponent.OnUpdateStateListener,
        ) {
            // Builds a one-entry map of attribute to state and lets NebulaFunctionParser turn it
            // into a command for the named function.
            val map = HashMap<String, Any>()
            map[attribute] = state

            val request = NebulaFunctionParser.getRequest(func.func, map)

            viewModel.sendNebulaCommand(
                request = request,
                onSuccess = {
                    onUpdateState.onUpdate(state)
                },
                onError = {
                    onUpdateState.onFailed(0)
                }
            )
        }

        override fun onSetByCommandRequest(request: CommandRequest, propertyId: String, onUpdateState: UIComponent.OnUpdateStateListener?) {
            viewModel.sendNebulaCommand(
                request = request,
                onSuccess = {
                    onUpdateState?.onUpdate(it)
                },
                onError = {
                    onUpdateState?.onFailed(0)
                }
            )
        }

        override fun onSetAppFunction(func: AppFunction.FunctionType, state: Any?, onUpdateState: UIComponent.OnUpdateStateListener?) {
            whenClickAppFunction(func, state, onUpdateState)
        }
    }

    /**
     * Last listener given for each app function, keyed by FunctionType.toString(). The do*
     * handlers write it, and releaseAppFunctions and hideRecordUI read it; the features get the
     * same map.
     */
    private val uiStateListener = HashMap<String, UIComponent.OnUpdateStateListener>()

    private fun whenClickAppFunction(
        func: AppFunction.FunctionType,
        state: Any?,
        onUpdateStateListener: UIComponent.OnUpdateStateListener?
    ) {
        // Two PTZ variants share one panel: ShowPtzController allows zoom and ShowPanTiltControl
        // does not. Any function not listed here only shows a toast with its name.
        when (func) {
            AppFunction.FunctionType.GotoLastPage -> exitWaitStreaming()
            AppFunction.FunctionType.GotoEventListPage -> doGotoEventListPage()
            AppFunction.FunctionType.GotoSettingPage -> doGotoSettingPage()
            AppFunction.FunctionType.ShowPtzController -> {
                ptzFeature.doPtzMove(
                    state = state,
                    isSupportZoom = true,
                    onUpdateStateListener = onUpdateStateListener
                )
            }
            AppFunction.FunctionType.ShowPanTiltControl -> {
                ptzFeature.doPtzMove(
                    state = state,
                    isSupportZoom = false,
                    onUpdateStateListener = onUpdateStateListener
                )
            }
            AppFunction.FunctionType.PlayDeviceAudioOnApp -> {
                doPlayDeviceAudioOnApp(state, onUpdateStateListener)
            }
            AppFunction.FunctionType.PlayAppAudioOnDevice -> {
                doPlayAppAudioOnDevice(state, onUpdateStateListener)
            }
            AppFunction.FunctionType.RecordLiveViewOnApp -> {
                doRecordLiveViewOnApp(state, onUpdateStateListener)
            }
            AppFunction.FunctionType.LiveViewSnapshotOnApp -> {
                doSnapshot()
            }
            AppFunction.FunctionType.FlattenFisheyeLensOnApp -> {
                doFlattenFisheyeLensOnApp(state, onUpdateStateListener)
            }
            AppFunction.FunctionType.AiAddFacial -> aiFaceFeature.doAiAddFacialProcess()
            AppFunction.FunctionType.AiFacialFrameObjectTracking -> {
                aiFaceFeature.doAiFacialRecognitionFrameObjectTracking(state, onUpdateStateListener)
            }

            AppFunction.FunctionType.PIPObjectTracking -> {
                aiFaceFeature.doPIPObjectTracking(state, onUpdateStateListener)
            }
            else -> {
                Toast.makeText(
                    this@LiveViewActivity,
                    "[TODO] Do something to run app command " + func,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun doPlayDeviceAudioOnApp(state: Any?, onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Null is ignored. A state matching neither the positive nor the negative value changes
        // nothing, but the listener is still stored.
        if (state == null) return

        if (state == AppFunction.FunctionType.PlayDeviceAudioOnApp.positiveState) {
            doPlayDeviceAudioOnAppStartListener(onUpdateStateListener)
        } else if (state == AppFunction.FunctionType.PlayDeviceAudioOnApp.negativeState) {
            doPlayDeviceAudioOnAppStopListener(onUpdateStateListener)
        }
        onUpdateStateListener ?: return
        uiStateListener[AppFunction.FunctionType.PlayDeviceAudioOnApp.toString()] = onUpdateStateListener
    }

    private fun doPlayDeviceAudioOnAppStartListener(onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Unmutes the player and reports the positive state through a logging wrapper that
        // forwards to the caller's listener.
        binding.player.startVolume()
        updateState(AppFunction.FunctionType.PlayDeviceAudioOnApp, AppFunction.FunctionType.PlayDeviceAudioOnApp.positiveState!!, object :
            UIComponent.OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                Timber.tag(TAG).d("Start listener --> $state")
                onUpdateStateListener?.onUpdate(state)
            }

            override fun onFailed(errorCode: Int) {

            }
        })
    }

    private fun doPlayDeviceAudioOnAppStopListener(onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Mutes the player and reports the negative state through a logging wrapper.
        binding.player.stopVolume()
        updateState(AppFunction.FunctionType.PlayDeviceAudioOnApp, AppFunction.FunctionType.PlayDeviceAudioOnApp.negativeState!!, object :
            UIComponent.OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                Timber.tag(TAG).d("Stop listener --> $state")
                onUpdateStateListener?.onUpdate(state)
            }

            override fun onFailed(errorCode: Int) {

            }
        })
    }

    private fun doRecordLiveViewOnApp(state: Any?, onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Storage permission is checked before anything else, with the same rules as doSnapshot.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (!checkPermissions(
                    1001,
                    Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE
                )
            ) return
        }

        if (state == null) return

        if (!isRecordClickable) return

        // The lock is taken and the timeout armed before the toggle. Any state other than positive
        // or negative still takes the lock, which the timeout releases after 10 seconds.
        isRecordClickable = false
        doRecordLiveViewOnAppStartTimeoutThread(onUpdateStateListener)

        if (state == AppFunction.FunctionType.RecordLiveViewOnApp.positiveState) {
            doRecordLiveViewOnAppStartRecord(onUpdateStateListener)
        } else if (state == AppFunction.FunctionType.RecordLiveViewOnApp.negativeState) {
            doRecordLiveViewOnAppStopRecord(onUpdateStateListener)
        }
        onUpdateStateListener ?: return
        uiStateListener[AppFunction.FunctionType.RecordLiveViewOnApp.toString()] = onUpdateStateListener
    }

    private fun doRecordLiveViewOnAppStartRecord(onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // The file name comes from the current time plus ".mp4"; recording first goes to a
        // temporary file of that name.
        val recordSaveFileName = FormatUtils.formatCurrentForFileName(System.currentTimeMillis()) + ".mp4"
        val tmpRecordVideoFilePath = FileSaver.getCreateTmpFile(this, recordSaveFileName)
        // Without a temporary file the lock is released. The caller's timeout keeps running and
        // reports a failure after 10 seconds.
        if (tmpRecordVideoFilePath.isNullOrEmpty()) {
            isRecordClickable = true
            return
        }

        // The button shows recording before the player starts; showRecordUI then cancels the
        // timeout.
        updateState(AppFunction.FunctionType.RecordLiveViewOnApp, AppFunction.FunctionType.RecordLiveViewOnApp.positiveState!!, onUpdateStateListener)
        currentRecordFilePath = Pair.create(recordSaveFileName, tmpRecordVideoFilePath)

        binding.player.startRecord(tmpRecordVideoFilePath)
        showRecordUI()
    }

    private fun doRecordLiveViewOnAppStopRecord(onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // The lock stays taken here; it is released when RECORD_COMPLETE arrives or the timeout
        // fires.
        updateState(AppFunction.FunctionType.RecordLiveViewOnApp, AppFunction.FunctionType.RecordLiveViewOnApp.negativeState!!, onUpdateStateListener)

        binding.imageTag.stopFlashing()
        binding.layoutRecord.toGone()
        recordingTimerClock?.let {
            it.timerClock?.removeObservers(this)
            it.stopThread()
            recordingTimerClock = null
        }
        binding.player.stopRecord()
    }

    private fun doRecordLiveViewOnAppStartTimeoutThread(onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Replaces any earlier timeout clock.
        stopTimeoutThread()
        recordingTimeoutClock = ThreadTimerClock().also { timers ->
            timers.timerClock?.observe(this) {
                // Any exception in the check is swallowed, including the one thrown when the clock
                // field was cleared before a pending tick.
                try {
                    val threadTimeout = recordingTimeoutClock ?: throw NullPointerException("threadTimeout is null")
                    // Give up when the record toggle is not confirmed within 10 seconds
                    if (threadTimeout.getThreadRunTime() >= 10 * 1000) {
                        showToast(getString(R.string.tips_record_failed))

                        isRecordClickable = true

                        updateState(
                            AppFunction.FunctionType.RecordLiveViewOnApp,
                            AppFunction.FunctionType.RecordLiveViewOnApp.negativeState!!,
                            onUpdateStateListener
                        )
                        stopTimeoutThread()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        recordingTimeoutClock?.start()
    }

    private fun doGotoEventListPage() {
        // The stream stops before the event list opens; eventResultLauncher starts it again on
        // return.
        stopShow()
        AppFunction.gotoEventListPage(this, viewModel.udid) { intent ->
            eventResultLauncher.launch(intent)
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires; streaming restarts for any result.
     */
    private val eventResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        asyncStartShow(500)
    }

    private fun doGotoSettingPage() {
        // Nothing happens unless the view model reports settings, a device manager is found by
        // deviceUdid, and its settings theme is not empty.
        if (!viewModel.hasSetting) return

        val deviceManager = DeviceUtils.getDeviceManager(deviceUdid) ?: return

        if (deviceManager.uiProfile.setting.theme.isEmpty()) return

        stopShow()
        AppFunction.gotoSettingPage(this, viewModel.udid) { intent ->
            settingResultLauncher.launch(intent)
        }
    }

    private val settingResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // RESULT_DELETE from settings is passed on to this page's caller, and the page closes
        // instead of resuming the stream.
        if (it.resultCode == HestiaConfigs.RESULT_DELETE) {
            setResult(HestiaConfigs.RESULT_DELETE)
            finish()
        } else {
            asyncStartShow(500)
        }
    }

    override fun onPause() {
        super.onPause()
        // All app functions, including microphone, audio and recording, are switched off whenever
        // the page leaves the foreground.
        releaseAppFunctions()
    }

    private fun doPlayAppAudioOnDevice(state: Any?, onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        // Null and unknown states do nothing, but a non-null listener is still stored.
        if (state == null) return

        if (state == AppFunction.FunctionType.PlayAppAudioOnDevice.positiveState) {
            doPlayAppAudioOnDeviceStartSpeak(onUpdateStateListener)
        } else if (state == AppFunction.FunctionType.PlayAppAudioOnDevice.negativeState) {
            doPlayAppAudioOnDeviceStopSpeak(onUpdateStateListener)
        }
        onUpdateStateListener ?: return
        uiStateListener[AppFunction.FunctionType.PlayAppAudioOnDevice.toString()] = onUpdateStateListener
    }

    private fun doPlayAppAudioOnDeviceStartSpeak(listener: UIComponent.OnUpdateStateListener?) {
        // Without RECORD_AUDIO the state is left unchanged.
        if (!checkPermissions(HestiaConfigs.PERMISSION_AUDIO, Permission.RECORD_AUDIO)) return

        // The button goes to positive before the microphone starts; a start error switches it back
        // to negative, while success needs no further update.
        doPlayAppAudioOnDeviceUpdateState(
            listener,
            AppFunction.FunctionType.PlayAppAudioOnDevice.positiveState!!
        )

        binding.player.startMicrophone(viewModel.udid).mainSchedulers().subscribe(
            {

            },
            doPlayAppAudioOnDeviceStartSpeakConsumer(listener)
        ).run(viewModel.disposable::add)
    }

    private fun doPlayAppAudioOnDeviceStartSpeakConsumer(listener: UIComponent.OnUpdateStateListener?): Consumer<in Throwable> {
        // Returned as the start error handler; it resets the speak state to negative.
        return Consumer {
            doPlayAppAudioOnDeviceUpdateState(
                listener,
                AppFunction.FunctionType.PlayAppAudioOnDevice.negativeState!!
            )
        }
    }

    private fun doPlayAppAudioOnDeviceUpdateState(listener: UIComponent.OnUpdateStateListener?, state: Any) {
        // Both start and stop pass through this wrapper, which logs and forwards to the caller's
        // listener.
        updateState(AppFunction.FunctionType.PlayAppAudioOnDevice, state, object : UIComponent.OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                Timber.tag(TAG).d("Start speaking --> $state")
                listener?.onUpdate(state)
            }

            override fun onFailed(errorCode: Int) {

            }
        })
    }

    private fun doFlattenFisheyeLensOnApp(state: Any?, onUpdateStateListener: UIComponent.OnUpdateStateListener?) {
        if (state == null) return

        // Positive selects the sphere dewarp mode and negative the panorama mode. Any other state
        // leaves the player's mode alone but is still cached and forwarded.
        val mode = when (state) {
            AppFunction.FunctionType.FlattenFisheyeLensOnApp.positiveState -> {
                KIDewarp.KIDewarpMode.KIDewarp_Sphere
            }

            AppFunction.FunctionType.FlattenFisheyeLensOnApp.negativeState -> {
                KIDewarp.KIDewarpMode.KIDewarp_Pano
            }

            else -> {
                null
            }
        }
        mode?.also { binding.player.setFishEyeMode(it) }

        updateState(AppFunction.FunctionType.FlattenFisheyeLensOnApp, state, onUpdateStateListener)
        onUpdateStateListener ?: return
        uiStateListener[AppFunction.FunctionType.FlattenFisheyeLensOnApp.toString()] = onUpdateStateListener
    }

    private fun doPlayAppAudioOnDeviceStopSpeak(listener: UIComponent.OnUpdateStateListener?) {
        // The state becomes negative only after the microphone stops successfully; on error
        // nothing changes, so the button stays positive.
        binding.player.stopMicrophone(viewModel.udid).mainSchedulers().subscribe(
            {
                doPlayAppAudioOnDeviceUpdateState(
                    listener,
                    AppFunction.FunctionType.PlayAppAudioOnDevice.negativeState!!
                )
            },
            doPlayAppAudioOnDeviceStopSpeakConsumer()
        ).run(viewModel.disposable::add)
    }

    private fun doPlayAppAudioOnDeviceStopSpeakConsumer(): Consumer<in Throwable> {
        return Consumer {

        }
    }

    /**
     * Everything needed to build one toolbar: the layout config, component data, the body slot it
     * fills and its JSON items.
     */
    internal data class ProfileAdapterMakings(
        val layoutConfig: LayoutConfig,
        val uiComponentData: UIComponentData,
        val type: BasicCameraControlParser.Body,
        val items: List<JsonElement>,
    )

    companion object {
        private const val TAG = "LiveViewActivity"
        /**
         * Exact, case-sensitive match on the theme name.
         */
        fun isLiveViewTheme(theme: String): Boolean {
            return theme == "basicCameraControl"
        }

        fun newIntent(context: Context?, udid: UDID): Intent {
            val intent = Intent(context, LiveViewActivity::class.java)
            val bundle = Bundle()
            // The UDID is stored as a Parcelable under "device_uid".
            bundle.putParcelable("device_uid", udid)
            intent.putExtras(bundle)

            return intent
        }
    }
}
