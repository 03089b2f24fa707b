/*
 * Runs a device settings screen whose content is a UI theme built from data that SettingViewModel
 * publishes. onCreate first subscribes to the view model's LiveData. When uiThemeMakings arrives,
 * createUITheme builds a UITheme view and wires it to two listeners. Those listeners answer
 * component reads and writes from a cached settings map or by sending Nebula commands through the
 * view model. App-level functions go to doAppFunction, which handles device removal, device
 * information, firmware upgrade, the face list and navigation. Removal and OTA outcomes come back
 * as LiveData events that close this page.
 */
package com.tutk.hestia.main.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityNewSettingBinding
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.setting.viewModel.SettingViewModel
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkanalytics.annotation.TADeviceName
import com.tutk.tutkanalytics.annotation.TADeviceType
import com.tutk.tutkanalytics.annotation.TADeviceUdid
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@TAPageViewed(name = "Setting Page")
@AndroidEntryPoint
class SettingActivity :
    Hilt_SettingActivity<ActivityNewSettingBinding, SettingViewModel>() {

    companion object {
        /**
         * The UDID travels as a parcelable extra under the key "device_uid", so any code reading
         * it must use that exact key.
         */
        fun newIntent(context: Context, udid: UDID): Intent {
            val b = Bundle()
            b.putParcelable("device_uid", udid)
            val intent = Intent(context, SettingActivity::class.java)
            intent.putExtras(b)
            return intent
        }
    }

    /**
     * These three analytics-annotated fields stay null until setAnnotationValues finds a device
     * manager on the view model.
     */
    @TADeviceName
    private var deviceName: String? = null

    @TADeviceUdid
    private var deviceUdid: String? = null

    @TADeviceType
    private var deviceType: String? = null

    override val viewModel: SettingViewModel by viewModels()

    /**
     * This listener is handed to the UITheme in createUITheme. A read is answered from the view
     * model's cached settings map when possible and otherwise by a device command.
     */
    private val onGetStateListener = object : UIComponent.OnGetStateListener {
        override fun onGet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            // In this page, not all get state have to get from device, maybe in local memory storage.
            viewModel.pullStateOutOfGetAllSettingMap(propertyId)?.let { state ->
                onUpdateState.onUpdate(state)
                // Returning here stops a cached value from also sending a device command and
                // producing a second onUpdate.
                return
            }

            // If not in memory storage, then we ask device info.
            viewModel.sendNebulaCommand(
                request = func.toCommandRequest(),
                onSuccess = { resultMap ->
                    resultMap[attribute]?.let {
                        // Only the requested attribute is forwarded from the result map. If the
                        // map lacks that key, neither onUpdate nor onFailed is called.
                        onUpdateState.onUpdate(it)
                    }
                },
                onError = {
                    onUpdateState.onFailed(0)
                }
            )
        }

        override fun onGetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            // Unlike onGet, this skips the cache and passes the whole command result to the
            // component as its state. Every failure is reported with code 0.
            viewModel.sendNebulaCommand(
                request = request,
                onSuccess = { state ->
                    onUpdateState.onUpdate(state)
                },
                onError = {
                    onUpdateState.onFailed(0)
                }
            )
        }

        override fun onGetAppFunction(
            func: AppFunction.FunctionType,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            TODO("Do something to get $func")
        }
    }

    /**
     * On a successful write, components receive the value they asked to set, not a value read back
     * from the device.
     */
    private val onSetStateListener = object : UIComponent.OnSetStateListener {
        override fun onSet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            state: Any,
            onUpdateState: UIComponent.OnUpdateStateListener
        ) {
            // Builds a one-entry map of attribute to state, for example {"volume": 5}.
            // NebulaFunctionParser then turns the function name and this input into the command
            // request.
            val input: HashMap<String, Any> = HashMap()
            input[attribute] = state
            val additionInfo = NebulaFunctionParser.getRequest(func.func, input)
            viewModel.sendNebulaCommand(additionInfo, {
                // Echoes the requested state rather than the command's response.
                onUpdateState.onUpdate(state)
            }, {
                onUpdateState.onFailed(0)
            })
        }

        // The listener is nullable, so a caller can send the command without getting any callback.
        override fun onSetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: UIComponent.OnUpdateStateListener?
        ) {
            viewModel.sendNebulaCommand(
                request = request,
                onSuccess = { state ->
                    onUpdateState?.onUpdate(state)
                },
                onError = {
                    onUpdateState?.onFailed(0)
                }
            )
        }

        // Only the function type is used here. The state and the listener are ignored, so the
        // component gets no onUpdate or onFailed.
        override fun onSetAppFunction(
            func: AppFunction.FunctionType,
            state: Any?,
            onUpdateState: UIComponent.OnUpdateStateListener?
        ) {
            doAppFunction(func)
        }
    }

    /**
     * Passed to the face-list navigation so that the next screen is started from this activity.
     */
    private val onNext = { intent: Intent ->
        startActivity(intent)
    }
    /**
     * If the device manager is null, this returns early and the analytics fields stay null.
     */
    private fun setAnnotationValues() {
        viewModel.deviceManager ?: return
        // The UDID is recorded in its getPublicKey form rather than as the raw UDID object.
        deviceUdid = viewModel.deviceManager!!.udid.getPublicKey()
        deviceName = viewModel.deviceManager!!.displayName
        deviceType = viewModel.deviceManager!!.deviceType
    }

    /**
     * Observers are registered before the analytics fields are filled. No theme is shown until the
     * view model emits uiThemeMakings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
        setAnnotationValues()
    }

    private fun bindData() {
        viewModel.run {
            onLoadEvent.observe(this@SettingActivity) { showLoading ->
                toggleLoadingDialog(showLoading)
            }
            // Each emission builds a new UITheme and adds it to binding.content. Earlier views are
            // not removed here.
            uiThemeMakings.observe(this@SettingActivity) { makings ->
                createUITheme(makings)
            }
            // The flag picks the message text. Success and failure both show a dialog.
            onOTASucceed.observe(this@SettingActivity) { isSuccess ->
                showOTAFailedAlert(isSuccess)
            }
            onDeviceRemoved.observe(this@SettingActivity) {
                // RESULT_DELETE tells the calling activity that the device was removed before
                // this page closes.
                setResult(HestiaConfigs.RESULT_DELETE)
                finish()
            }
            // The retry button calls removeDevice again. Another failure fires this observer again
            // and shows a new dialog.
            onRemoveDeviceFailed.observe(this@SettingActivity) {
                DialogUnit.create2ButtonsDialog(
                    context = this@SettingActivity,
                    title = null,
                    content = getString(R.string.dialog_something_wrong_try_again),
                    leftButtonLabel = getString(R.string.dialog_later),
                    rightButtonLabel = getString(R.string.dialog_try_again),
                    whenClickedLeftButton = null,
                    whenClickedRightButton = {
                        viewModel.removeDevice()
                    }
                ).show()
            }
        }
    }

    /**
     * Supplies the base class with the way to inflate this screen's view binding.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityNewSettingBinding get() = {
        ActivityNewSettingBinding.inflate(it)
    }

    /**
     * Either outcome ends with OK opening MainActivity and finishing this page, so the user leaves
     * settings even after a successful upgrade.
     */
    private fun showOTAFailedAlert(isSuccess: Boolean) {
        val messageId = if (isSuccess) {
            R.string.tips_ota_tips
        } else {
            R.string.tips_ota_failed
        }
        val message = getString(messageId)
        DialogUnit.createOkDialog(this, message) {
            val intent = MainActivity.newIntent(this@SettingActivity)
            startActivity(intent)
            finish()
        }.show()
    }

    /**
     * Bundles the theme name, refresh interval, UDID, resource parser, body profile and both state
     * listeners into the UIThemeData that UITheme needs.
     */
    private fun createUITheme(uiThemeMakings: SettingViewModel.UIThemeMakings) {
        val uiThemeData = UIThemeData(
            theme = uiThemeMakings.theme,
            activity = this,
            defaultRefreshInterval = uiThemeMakings.refreshInterval,
            udid = uiThemeMakings.udid,
            resource = uiThemeMakings.resourceParser,
            bodyProfile = uiThemeMakings.body,
            onGetStateListener = onGetStateListener,
            onSetStateListener = onSetStateListener
        )

        UITheme.newInstance(uiThemeData, uiThemeMakings.deviceProfile).also {
            // newInstance returns null when the theme cannot be created. In that case nothing is
            // added, the action bar is left untouched, and only a warning is logged.
            if (it != null) {
                binding.content.addView(it)
                // The theme decides whether the custom action bar shows and what title it carries.
                setActionBar(isVisible = it.isSupportActionBar, title = it.title)
            } else {
                Timber.w(Throwable("Can not find theme: ${uiThemeMakings.theme}"))
            }
        }
    }

    private fun doRemoveDevice() {
        val message = resources.getString(R.string.tips_delete_device)
        // removeDevice runs only when the user confirms. Its outcome arrives later through
        // onDeviceRemoved or onRemoveDeviceFailed.
        DialogUnit.createNoYesDialog(this, message, null) {
            viewModel.removeDevice()
        }.show()
    }

    private fun doAppFunction(func: AppFunction.FunctionType) {
        // Every function, including Back and Home, is ignored until uiThemeMakings holds a value,
        // because the UDID comes from it.
        val udid = viewModel.uiThemeMakings.value?.udid ?: return
        when (func) {
            AppFunction.FunctionType.RemoveDevice -> {
                doRemoveDevice()
            }
            AppFunction.FunctionType.DeviceInformation -> {
                AppFunction.gotoDeviceInformationPage(this, udid)
            }
            AppFunction.FunctionType.UpgradeFirmware -> {
                // Upgrading hands over the whole view model. The OTA result later comes back
                // through the onOTASucceed observer.
                AppFunction.upgradeFirmware(viewModel)
            }
            AppFunction.FunctionType.GotoAiRecognizedFaceListPage -> {
                AppFunction.gotoAiRecognizedFaceList(this, udid, onNext)
            }
            AppFunction.FunctionType.Back -> {
                AppFunction.gotoBack(this)
            }
            AppFunction.FunctionType.Home -> {
                AppFunction.gotoHome(this)
            }
            else -> TODO("Do something to run command : $func")
        }
    }

    /**
     * An empty title falls back to the settings string: a theme title of "" shows
     * R.string.settings. The left button always gets the back drawable and closes this page.
     */
    private fun setActionBar(isVisible: Boolean, title: String) {
        binding.customActionBar.run {
            isVisibility(isVisible)

            tvTitle.toVisible()
            tvTitle.text = title.ifEmpty { resources.getString(R.string.settings) }

            btnLeft.run {
                toVisible()
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.btn_back1_n
                )

                setOnSlowClickListener {
                    finish()
                }
            }
        }
    }
}
