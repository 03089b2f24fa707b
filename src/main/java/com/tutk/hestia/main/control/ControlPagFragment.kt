/*
 * Shows a deprecated device control page for the device whose UDID comes in the fragment arguments
 * under "device_uid". onCreate resolves the UDID and its DeviceManager and fills the analytics
 * fields. initView depends on that state: it sets up the action bar, adds a SmokeView for the
 * smoke detector theme, and asks ControlViewModel for cloud rule actions. SmokeView callbacks go
 * to SmokeViewModel, whose LiveData updates the loading dialog, battery icon and detection state.
 * The settings screen opens through an activity-result launcher, and a delete result from it
 * closes the host activity.
 */
package com.tutk.hestia.main.control

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentControlBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.control.model.ControlViewModel
import com.tutk.hestia.main.control.smoke.SmokeView
import com.tutk.hestia.main.control.smoke.SmokeViewModel
import com.tutk.hestia.main.setting.SettingActivity
import com.tutk.hestia.main.uiprofile.UIProfileSetting
import com.tutk.hestia.settings.HestiaConfigs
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

@TAPageViewed(name = "Control Page - {layoutTheme}")
@AndroidEntryPoint
@Deprecated("Use UIProfile 2.0 theme to replace it.")
class ControlPagFragment :
    Hilt_ControlPagFragment<FragmentControlBinding, ControlViewModel>() {

    companion object {
        /**
         * Returns null when the bundle is missing or has no "device_uid", so callers must handle a
         * null fragment. The bundle is passed on unchanged as the arguments that onCreate reads.
         */
        fun newInstance(bundle: Bundle?): ControlPagFragment? {
            if (bundle == null || !bundle.containsKey("device_uid")) return null

            return ControlPagFragment().apply {
                arguments = bundle
            }
        }
    }

    override val viewModel: ControlViewModel by viewModels()

    private lateinit var smokeView: SmokeView
    private lateinit var udid: UDID
    private var deviceManager: DeviceManager? = null

    /**
     * The name matches the {layoutTheme} placeholder in the class-level page-view annotation.
     */
    @TAName(name = "layoutTheme")
    private lateinit var layoutTheme: String

    @TADeviceUdid
    private lateinit var deviceUdid: String

    @TADeviceName
    private lateinit var deviceName: String

    @TADeviceType
    private lateinit var deviceType: String

    /**
     * Must run after onCreate has set udid and deviceManager. If the manager is null, the name and
     * type become empty strings.
     */
    private fun setAnnotationValues() {
        deviceUdid = udid.getPublicKey()
        deviceName = deviceManager?.displayName.orEmpty()
        deviceType = deviceManager?.deviceType.orEmpty()
    }

    private val smokeViewModel: SmokeViewModel by viewModels()

    /**
     * This is a property initializer, so the launcher is registered while the fragment is being
     * constructed, before it reaches the started state. Registration at that point is what
     * registerForActivityResult requires.
     */
    private val settingActivityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            // Pass RESULT_DELETE from the settings screen on to the host activity and close it
            if (it.resultCode == HestiaConfigs.RESULT_DELETE) {
                requireActivity().setResult(HestiaConfigs.RESULT_DELETE)
                requireActivity().finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the argument is missing the activity is finished and onCreate returns early, so
        // udid stays uninitialized and deviceManager stays null; initView returns early on the
        // null manager before udid is read.
        arguments?.getParcelable<UDID>("device_uid")?.let {
            udid = it
            deviceManager = DeviceUtils.getDeviceManager(udid)
        } ?: run {
            requireActivity().finish()
            return
        }

        // Becomes an empty string if the manager, its UI profile or its control section is
        // missing.
        layoutTheme = deviceManager?.uiProfile?.control?.theme.orEmpty()
        setAnnotationValues()
    }

    override fun initView() {
        if (deviceManager == null) return

        // initControlActionBar reads udid, which is only initialized when onCreate found a
        // manager-bearing argument.
        initControlActionBar(deviceManager!!.uiProfile.setting)

        // The smoke detector UI is added only for the "basicSmokeDetectorControl" theme. Cloud
        // rule actions below are requested for every theme.
        if (deviceManager!!.uiProfile.control.theme == "basicSmokeDetectorControl") {
            initSmoke()
        }
        viewModel.getCloudRuleActions(udid)
    }

    private fun bindSmokeData() {
        smokeViewModel.setDeviceId(udid)

        // These observers use the host activity as their lifecycle owner, not the fragment. A true
        // value shows loadingDialog and a false value dismisses it.
        smokeViewModel.onLoadEvent.observe(requireActivity()) { isShow ->
            if (isShow) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        smokeViewModel.batteryResponse.observe(requireActivity()) { batteryIconName ->
            val iconResId =
                requireContext().resources.getIdentifier(
                    batteryIconName,
                    "drawable",
                    requireContext().packageName,
                )
            smokeView.updateBatteryIcon(iconResId)
        }

        smokeViewModel.smokeDetectedResponse.observe(requireActivity()) { isDetected ->
            smokeView.showDetected(isDetected)
        }
    }

    private fun initControlActionBar(profile: UIProfileSetting) {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = DeviceUtils.getDeviceManager(udid)?.displayName

        actionBar.btnLeft.apply {
            toVisible()
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            setOnSlowClickListener { exit() }
        }

        // The badge appears only when the setting theme is "basicDeviceSettings" and the manager
        // reports new firmware. A null manager yields false.
        val isShowBadgeForNewFirmware = deviceManager?.uiProfile?.setting?.theme == "basicDeviceSettings" &&
            deviceManager?.isFoundNewFirmwareVersion() ?: false
        actionBar.btnRight.apply {
            if (isShowBadgeForNewFirmware) {
                setBadge()
            }
            // An empty settings theme hides the settings button, even if setBadge was called just
            // above.
            isVisibility(profile.theme.isNotEmpty())
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_setting_icon_n)
            setOnSlowClickListener {
                goToSetting()
            }
        }
    }

    private fun initSmoke() {
        // The callback maps apiCate 0 to getDetected and 1 to setDetected, passing func through.
        // Any other value is ignored.
        smokeView =
            SmokeView(requireContext()) { apiCate, func ->
                when (apiCate) {
                    0 -> {
                        smokeViewModel.getDetected(func)
                    }

                    1 -> {
                        smokeViewModel.setDetected(func)
                    }
                }
            }

        // Sets the initial online state, which is true only when the nebula state is IS_ALIVE. If
        // no manager is found, updateState is not called.
        DeviceUtils.getDeviceManager(udid)?.let {
            smokeView.updateState(it.connection.nebulaOnlineState.value == AliveState.IS_ALIVE)
        }

        binding.layoutBg.addView(smokeView)

        smokeViewModel.getBattery()
        bindSmokeData()
    }

    private fun goToSetting() {
        val intent = SettingActivity.newIntent(requireContext(), udid)
        settingActivityResultLauncher.launch(intent)
    }

    private fun exit() {
        // Ends with RESULT_OK, which is distinct from the RESULT_DELETE forwarded from the
        // settings screen.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override val bindingInflater: (LayoutInflater) -> FragmentControlBinding
        get() = { FragmentControlBinding.inflate(it) }
}
