/*
 * Builds the basic device settings screen on top of UIBasicList, with a firmware upgrade row, a
 * remove-device action and a device information action. The init block sets up the firmware row,
 * then the click handlers, then the firmware row's observer. Tapping device information clears the
 * shared state map, shows a loading dialog, starts a 10-second timer and requests each configured
 * argument through the get-state listeners. Each reply or failure goes through
 * onUpdateDeviceInfoState, which opens DeviceInformationActivity once every argument has an entry.
 * If the timer runs out first, the page opens with whatever values have arrived.
 */
package com.tutk.hestia.main.uiprofile.themes

import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.pages.DeviceInformationActivity
import com.tutk.hestia.main.uiprofile.themes.parser.BasicDeviceSettingsParser
import com.tutk.hestia.main.uiprofile.themes.parser.ThemeBodyParser
import com.tutk.hestia.main.uiprofile.themes.widget.FirmwareUpgradeItem
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.setOnSlowClickListener

class UIBasicDeviceSettings(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile
) : UIBasicList(uiThemeData, deviceProfile) {
    companion object {
        const val NAME = "basicDeviceSettings"
        private const val TAG = "UIBasicDeviceSettingsFragment"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicDeviceSettings {
            return UIBasicDeviceSettings(uiThemeData, deviceProfile)
        }
    }

    /**
     * Created once from the view's context; the click handler shows it, and both the completion
     * path and the timer's onFinish dismiss it.
     */
    private val loadingDialog = DialogUnit.createLoadingDialog(context)

    private val fwUpdateView: FirmwareUpgradeItem = findViewById(R.id.fw_update)
    private val removeDevice: TkTextView = findViewById(R.id.remove_device)
    private val deviceInfo: TkTextView = findViewById(R.id.device_info)

    /**
     * Maps each argument's display label to its reply text. Being a linked map, it keeps arrival
     * order, and that order is what DeviceInformationActivity receives.
     */
    private val deviceInfoArgumentsStateMap = linkedMapOf<String, String>()
    private val inProgressFunctions = hashSetOf<String>()

    init {
        initViewFwUpdate()
        initController()
        bindData()
    }

    override fun onLayoutResource(): Int {
        return R.layout.theme_basic_device_settings
    }

    /**
     * Each read parses bodyProfile again, so every access gets a new parser result.
     */
    override val themeParser: BasicDeviceSettingsParser get() {
        return ThemeBodyParser.parse(uiThemeData.bodyProfile, BasicDeviceSettingsParser::class.java)
    }

    private fun bindData() {
        // Whenever the firmware row emits onGotoHome, the Home app function is requested with no
        // extra arguments.
        fwUpdateView.onGotoHome.observe(uiThemeData.activity as LifecycleOwner) {
            uiThemeData.onSetStateListener.onSetAppFunction(AppFunction.FunctionType.Home, null, null)
        }
    }

    /**
     * With no device manager for this udid, fwUpdateView is never initialized.
     */
    private fun initViewFwUpdate() {
        val deviceManager = DeviceUtils.getDeviceManager(uiThemeData.udid)
        if (deviceManager == null) {
            return
        }

        fwUpdateView.init(deviceManager)
    }

    /**
     * Labels come from resource.getString(key), the same mapping the click handler uses, so the
     * keys match. A failure stores "", which still counts as received, and an empty argument set
     * yields true. For example, with two arguments and one reply so far, the result is false.
     */
    private fun isGetAllDeviceInfoState(): Boolean {
        for (argument in (themeParser.deviceInfo?.arguments ?: hashMapOf())) {
            val name = uiThemeData.resource.getString(argument.key)
            if (deviceInfoArgumentsStateMap[name] == null) {
                return false
            }
        }
        return true
    }

    private fun gotoDeviceInformationPage() {
        val deviceManager = DeviceUtils.getDeviceManager(uiThemeData.udid)
        deviceManager?.let {
            // Adds the firmware version under the current-version label, or overwrites that entry
            // if it already exists, but only when a device manager is found.
            deviceInfoArgumentsStateMap[resources.getString(R.string.text_ota_current_version)] =
                it.firmwareVersion
        }
        val intent = DeviceInformationActivity.newIntent(context, uiThemeData.udid, deviceInfoArgumentsStateMap)
        context.startActivity(intent)
    }

    /**
     * Runs for 10 s with 1 s ticks. It is declared after the init block, but it is only used from
     * click handlers and callbacks, which run after construction.
     */
    private val countDownTimer = object : CountDownTimer(10 * 1000, 1000) {
        var isCountDownTimerFinished = false
            private set

        override fun onTick(millisUntilFinished: Long) {
            isCountDownTimerFinished = false
        }

        fun resetFinished() {
            isCountDownTimerFinished = false
        }

        // Timeout path: opens the page with the values gathered so far, and the flag set here
        // makes a later completion skip opening the page a second time.
        override fun onFinish() {
            isCountDownTimerFinished = true
            loadingDialog.dismiss()
            gotoDeviceInformationPage()
        }
    }

    fun onUpdateDeviceInfoState(key: String, state: String) {
        deviceInfoArgumentsStateMap[key] = state
        if (isGetAllDeviceInfoState()) {
            // Cancelling stops onFinish from dismissing the dialog and opening the page again.
            countDownTimer.cancel()
            loadingDialog.dismiss()
            if (countDownTimer.isCountDownTimerFinished) {
                return
            }
            gotoDeviceInformationPage()
        }
    }

    private fun initController() {
        removeDevice.setOnSlowClickListener {
            uiThemeData.onSetStateListener.onSetAppFunction(AppFunction.FunctionType.RemoveDevice, null, null)
        }
        deviceInfo.setOnSlowClickListener {
            val arguments = themeParser.deviceInfo?.arguments
            // With no configured arguments, the page opens at once, with no dialog or timer.
            if (arguments.isNullOrEmpty()) {
                gotoDeviceInformationPage()
                return@setOnSlowClickListener
            }
            // Clearing drops values from an earlier tap, so they can't count toward this round.
            deviceInfoArgumentsStateMap.clear()

            loadingDialog.show()
            // Clears a timeout flag left by an earlier tap, which would otherwise make this
            // round's completion return early.
            countDownTimer.resetFinished()
            countDownTimer.start()

            arguments.forEach {
                val name = uiThemeData.resource.getString(it.key)
                val value = it.value
                val function = value.function

                inProgressFunctions.add(name)
                // App functions are requested by their type, and everything else goes through
                // onGet with the property id and name.
                if (AppFunction.isAppFunction(function.func)) {
                    val functionType = AppFunction.FunctionType.getFunctionType(function.func)
                    uiThemeData.onGetStateListener.onGetAppFunction(
                        functionType!!,
                        object : UIComponent.OnUpdateStateListener {
                            override fun onUpdate(state: Any) {
                                onUpdateDeviceInfoState(name, state.toString())
                            }

                            override fun onFailed(errorCode: Int) {
                                // Storing an empty string marks the argument as answered, so one
                                // failure doesn't hold the page back until the timeout.
                                onUpdateDeviceInfoState(name, "")
                            }
                        })
                } else {
                    uiThemeData.onGetStateListener.onGet(
                        function, value.propertyId, value.name,
                        object : UIComponent.OnUpdateStateListener {
                            override fun onUpdate(state: Any) {
                                onUpdateDeviceInfoState(name, state.toString())
                            }

                            override fun onFailed(errorCode: Int) {
                                onUpdateDeviceInfoState(name, "")
                            }
                        })
                }
            }
        }
    }
}
