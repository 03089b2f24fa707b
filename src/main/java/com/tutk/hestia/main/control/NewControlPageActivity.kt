/*
 * Shows a device's control page built from the device's UI profile. onCreate fills the analytics
 * fields from the view model, builds a UITheme view into the content area, sets up the custom
 * action bar, then binds LiveData observers. The observers enable or disable the theme as the
 * device's online state changes and pass sync results to it. They also drive navigation (next,
 * back, home, settings), the device-removal confirmation and the gateway scan-and-pair dialog.
 * Every exit goes through onExit, which pops fragments first and otherwise finishes with a result
 * code for the caller.
 */
package com.tutk.hestia.main.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityNewControlPageBinding
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.control.component.NewControlPageViewModel
import com.tutk.hestia.main.setting.SettingActivity
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hestia.usecase.AwakeDeviceUseCase
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkanalytics.annotation.TADeviceName
import com.tutk.tutkanalytics.annotation.TADeviceType
import com.tutk.tutkanalytics.annotation.TADeviceUdid
import com.tutk.tutkanalytics.annotation.TAName
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@TAPageViewed(name = "Control Page - {theme}")
@AndroidEntryPoint
class NewControlPageActivity : Hilt_NewControlPageActivity<ActivityNewControlPageBinding, NewControlPageViewModel>() {
    
    @TADeviceName
    private var deviceName: String? = null

    @TADeviceType
    private var deviceType: String? = null

    @TADeviceUdid
    private var deviceUdid: String? = null
    
    @TAName(name = "theme")
    private var theme: String? = null

    override val viewModel: NewControlPageViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityNewControlPageBinding get() = ActivityNewControlPageBinding::inflate
    
    private var awakeDeviceUseCase: AwakeDeviceUseCase? = null

    private lateinit var uiTheme: UITheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras the page stops here, so no theme, action bar or observers are set up.
        if (intent.extras == null) {
            return
        }
        initParams()
        awakeDeviceUseCase = AwakeDeviceUseCase(viewModel, viewModel.udid).apply {
            init()
        }
        // A failure while building the theme or the action bar is only logged as a warning, so
        // onCreate goes on to bindData.
        try {
            initTheme()
            initControlActionBar()
        } catch (ex: Exception) {
            Timber.tag(TAG).w(ex)
        }

        bindData()
    }
    
    // Result 201 from the setting page closes this page with the same result
    private val settingActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == HestiaConfigs.RESULT_DELETE){
            setResult(HestiaConfigs.RESULT_DELETE)
            finish()
        }
    }

    private fun goToSetting() {
        val intent = SettingActivity.newIntent(this, viewModel.udid)
        settingActivityResultLauncher.launch(intent)
    }

    private fun initParams() {
        val deviceManager = viewModel.deviceManager
        // With no profile or control theme, the analytics theme becomes an empty string instead of
        // null.
        this.theme = deviceManager?.uiProfile?.control?.theme ?: ""
        this.deviceName = viewModel.deviceName
        this.deviceType = viewModel.getDeviceType()
        // The analytics udid is the public key taken from the UDID, not the UDID object itself.
        this.deviceUdid = viewModel.udid.getPublicKey()
    }

    private fun initTheme() {
        uiTheme = viewModel.generateUITheme(this)
        binding.content.addView(uiTheme)
    }

    private fun initControlActionBar() {
        // The status bar is styled before the action-bar check, so it applies even when the theme
        // hides the action bar.
        uiTheme.setStatusBar(window)
        binding.customActionBar.isVisibility(uiTheme.isSupportActionBar)
        // Called with no argument, this reads the visibility just set; everything below only runs
        // when the theme supports an action bar.
        if(!binding.customActionBar.isVisibility()) return

        binding.customActionBar.tvTitle.toVisible()
        // An empty theme title falls back to the device name, then to an empty string.
        binding.customActionBar.tvTitle.text = uiTheme.title.ifEmpty {
            viewModel.deviceName ?: ""
        }

        val btnLeft = binding.customActionBar.btnLeft
        btnLeft.toVisible()
        btnLeft.background = ContextCompat.getDrawable(this, R.drawable.btn_back1_n)
        // Passing -1 makes onExit finish with RESULT_OK.
        btnLeft.setOnSlowClickListener { onExit(-1) }

        val btnRight = binding.customActionBar.btnRight
        // The badge needs both conditions: the settings theme must be exactly
        // "basicDeviceSettings" and a newer firmware must be found. The button itself shows for
        // any non-empty settings theme.
        val hasSetting = viewModel.deviceManager?.uiProfile?.setting?.theme == "basicDeviceSettings"
        val hasNewFirmware = viewModel.deviceManager?.isFoundNewFirmwareVersion() ?: false

        if (hasSetting && hasNewFirmware) {
            btnRight.setBadge()
        }

        btnRight.isVisibility(!viewModel.deviceManager?.uiProfile?.setting?.theme.isNullOrEmpty())
        btnRight.background = ContextCompat.getDrawable(this, R.drawable.btn_setting_icon_n)
        btnRight.setOnSlowClickListener {
            goToSetting()
        }
    }

    /**
     * When any fragment is attached, exit goes to the back dispatcher instead of finishing.
     * Otherwise a positive code becomes the result, e.g. 201 gives setResult(201), and 0 or -1
     * gives RESULT_OK.
     */
    private val onExit: (Int) -> Unit = { resultCode: Int ->
        if (supportFragmentManager.fragments.size > 0) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            if (resultCode > 0) {
                setResult(resultCode)
            } else {
                setResult(RESULT_OK)
            }

            finish()
        }
    }

    @SuppressLint("NullSafeMutableLiveData")
    private fun bindData() {
        // Sets the starting state from the current online value, before any observer delivers a
        // change.
        uiTheme.isEnabled = viewModel.onlineState == AliveState.IS_ALIVE

        // When onOnlineState is null, no online observer is registered and the state set above
        // stays in place.
        viewModel.onOnlineState?.observe(this) {
            when (it) {
                AliveState.IS_ALIVE -> {
                    uiTheme.isEnabled = true
                }
                // The theme stays disabled while a reconnect is requested; it is enabled again
                // only when IS_ALIVE arrives.
                AliveState.NEED_RECONNECT -> {
                    uiTheme.isEnabled = false
                    viewModel.reconnectDevice()
                }
                else -> {
                    uiTheme.isEnabled = false
                }
            }
        }

        // Each emission is a pair of method and success flag.
        viewModel.onSyncThemeState.observe(this) { (method, isSuccess) ->
            uiTheme.syncState(method, isSuccess)
        }

        // Removal only asks for confirmation here; the view model removes the device on "yes" and
        // reports completion through onDeviceRemoved.
        viewModel.onRemoveDevice.observe(this) {
            doRemoveDevice()
        }

        viewModel.onDeviceRemoved.observe(this) {
            onExit(201)
        }

        viewModel.onNextPage.observe(this) { intent ->
            startActivity(intent)
        }

        viewModel.onBackPage.observe(this) {
            onBackPressedDispatcher.onBackPressed()
        }

        // Opens the main page and finishes this one instead of going back through the stack.
        viewModel.onHomePage.observe(this) {
            startActivity(MainActivity.newIntent(this))
            finish()
        }

        viewModel.onScanAndPair.observe(this) { data ->
            doScanAndPairProcess(data.first, data.second)
        }

        viewModel.onReplaceFragment.observe(this){ fragment ->
            showReplaceFragment(fragment)
        }
    }

    private fun doRemoveDevice() {
        val message = resources.getString(R.string.tips_delete_device)
        DialogUnit.createNoYesDialog(this, message, null) {
            viewModel.removeDevice()
        }.show()
    }

    /**
     * Asks for confirmation, then shows the loading dialog and sends the request that
     * NebulaFunctionParser builds from the function string. On success it updates the listener,
     * broadcasts "REFRESH_DEVICE_LIST" locally and hides the loading dialog. On error it hides the
     * loading dialog and shows a failure dialog.
     */
    private fun doScanAndPairProcess(
        onUpdateStateListener: UIComponent.OnUpdateStateListener?,
        function: String
    ) {
        val message = getString(R.string.tips_gateway_scan_node)
        DialogUnit.createNoYesDialog(this, message, null) {
            loadingDialog.show()
            val request = NebulaFunctionParser.getRequest(function)
            viewModel.sendNebulaCommand(request, onSuccess = {
                    onUpdateStateListener?.onUpdate(it)
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("REFRESH_DEVICE_LIST"))
                    loadingDialog.dismiss()
                }, onError = {
                    loadingDialog.dismiss()
                    val failedMessage = getString(R.string.tips_gateway_scan_node_failed)
                    DialogUnit.createOkDialog(this, failedMessage, null).show()
                })
        }.show()
    }


    /**
     * The back key is handled on key up through onExit, so it follows the same fragment and result
     * rules as the action-bar back button.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onExit(-1)
                return false
            }

            else -> return super.onKeyUp(keyCode, event)
        }
    }

    companion object {
        private const val TAG = "NewControlPageActivity"

        /**
         * Puts the UDID under "device_uid"; without this bundle, onCreate returns early.
         */
        fun newIntent(context: Context, udid: UDID): Intent {
            val bundle = Bundle()
            bundle.putParcelable("device_uid", udid)
            val intent = Intent(context, NewControlPageActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }
}
