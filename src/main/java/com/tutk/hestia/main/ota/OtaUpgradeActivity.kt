/*
 * Shows a device's current and available firmware versions, lets the user start an over-the-air
 * upgrade, and can also show the device's details. The activity reads a device id, an optional
 * title and an ignore-information flag from the launching intent. It hands the id to the view
 * model, registers observers, and then asks the view model to fetch device info. View-model
 * LiveData drives the UI from there: firmware info decides whether the update button appears, a
 * load flag shows or dismisses the loading dialog, and the upgrade result opens a dialog that
 * closes the screen. When information is ignored, the detail sections are hidden and their
 * observers are never registered.
 */
package com.tutk.hestia.main.ota

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityOtaBinding
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel
import com.tutk.hestia.main.ota.model.UpgradeFirmwareInformation
import com.tutk.hestia.utils.DialogUnit
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OtaUpgradeActivity : Hilt_OtaUpgradeActivity<ActivityOtaBinding, OtaUpgradeViewModel>() {

    companion object {
        private const val INTENT_IGNORE_INFO = "ignoreInformation"
        private const val INTENT_PAGE_TITLE = "pageTitle"
        /**
         * The "device_uid" key must match the key onCreate reads. The title is stored only when it
         * is non-null, so a null title leaves the layout's own title text in place.
         */
        fun newIntent(context: Context, udid: UDID, title: String?, ignoreInformation: Boolean): Intent {
            val intent = Intent(context, OtaUpgradeActivity::class.java)
            intent.putExtras(Bundle().apply {
                putParcelable("device_uid", udid)
                putBoolean(INTENT_IGNORE_INFO, ignoreInformation)
                title?.let {
                    putString(INTENT_PAGE_TITLE, it)
                }
            })
            return intent
        }
    }

    private val viewModelDelegate: OtaUpgradeViewModel by viewModels()
    override val viewModel: OtaUpgradeViewModel
        get() = viewModelDelegate

    override val bindingInflater: (LayoutInflater) -> ActivityOtaBinding
        get() = ActivityOtaBinding::inflate

    private var isIgnoreInformation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and later the typed getParcelable overload is used, and older versions fall
        // back to the deprecated one. Both give null when the extras or the key are absent.
        val deviceUid = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                intent.extras?.getParcelable("device_uid", UDID::class.java)
            }
            else -> {
                @Suppress("DEPRECATION")
                intent.extras?.getParcelable<UDID>("device_uid")
            }
        }

        // Without a device id the screen closes at once and nothing is bound. The ignore flag is
        // read before initView and bindData because both of them branch on it, and fetchDeviceInfo
        // runs last, after the observers exist.
        if (deviceUid != null) {
            //Init ViewModel
            viewModel.setupDeviceUdid(deviceUid)

            intent.extras?.getString(INTENT_PAGE_TITLE)?.let {
                binding.tvTitle.text = it
            }

            isIgnoreInformation = intent.getBooleanExtra(INTENT_IGNORE_INFO, false)

            initView()
            bindData()
            viewModel.fetchDeviceInfo()



        } else {
            finish()
        }
    }

    // Hides every device detail section, leaving only the firmware part.
    private fun ignoreInformationView() {
        binding.imageLayout.visibility = View.GONE
        binding.modelLayout.visibility = View.GONE
        binding.serialNumberLayout.visibility = View.GONE
        binding.manufacturerLayout.visibility = View.GONE
        binding.layoutMail.visibility = View.GONE
        binding.layoutContactNumber.visibility = View.GONE
        binding.totalSizeLayout.visibility = View.GONE
        binding.freeSizeLayout.visibility = View.GONE
    }

    private fun initView() {
        binding.btnBack.setOnClickListener { whenBackButtonClicked() }
        binding.tvOtaUpdate.setOnClickListener { whenOtaUpdateButtonClicked() }

        if (isIgnoreInformation) {
            ignoreInformationView()
        }
    }

    private fun whenBackButtonClicked() {
        finish()
    }


    /**
     * The upgrade starts only when the user confirms the yes/no dialog; dismissing it does
     * nothing.
     */
    private fun whenOtaUpdateButtonClicked() {
        DialogUnit.createNoYesDialog(
            this@OtaUpgradeActivity,
            getString(R.string.tips_ota_update),
            null
        ) {
            viewModel.upgradeFirmware()
        }.show()
    }

    private fun bindData() {
        viewModel.firmwareInfo.observe(this) { otaInfo ->
            updateFirmwareUI(otaInfo)
        }
        viewModel.onOTASucceed.observe(this) { isSuccess ->
            showOTAFailedAlert(isSuccess)
        }
        viewModel.onLoadEvent.observe(this) { isLoad ->
            when {
                isLoad -> loadingDialog.show()
                else -> loadingDialog.dismiss()
            }
        }

        // The detail observers are skipped when information is ignored. Their callbacks would
        // otherwise fill in the sections that ignoreInformationView hid.
        if (!isIgnoreInformation) {
            viewModel.deviceType.observe(this) { deviceInfo ->
                showDefaultLogo(deviceInfo)
            }

            viewModel.modelName.observe(this) { modelName ->
                binding.tvMode.text = modelName
            }

            viewModel.vendorName.observe(this) { vendorName ->
                binding.tvVendor.text = vendorName
            }

            viewModel.serialNumber.observe(this) {
                binding.tvSerialNumber.text = it
                // Hiding only goes one way here: no branch sets the serial-number row back to
                // VISIBLE if a later value is non-empty.
                if (it.isEmpty()) binding.serialNumberLayout.visibility = View.GONE
            }

            viewModel.storageInfo.observe(this, updateStorageUI())

            viewModel.contactInfo.observe(this, updateContactUI())

            viewModel.productImage.observe(this) { url ->
                binding.imageType.setImageFromUrl(url)
                // The background is cleared to transparent once a product image URL arrives.
                binding.imageType.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }


    private fun showDefaultLogo(deviceType: DeviceType) {
        binding.imageType.setImageDrawable(deviceType.toDrawable(this))
    }

    private fun updateFirmwareUI(otaInfo: UpgradeFirmwareInformation) {
        binding.tvCurrentVersion.text = otaInfo.currentFirmwareVersion

        binding.tvLatestVersion.text = otaInfo.newFirmwareVersion
        // If no update is needed, the latest version is shown in the secondary text colour and the
        // update tips are blanked.
        if (!otaInfo.isNeedFwUpdate) {
            binding.tvLatestVersion.setTextColor(
                resources.getColor(R.color.color_text_secondary, null)
            )
            binding.tvUpdateTips.text = ""
        }
        // The update button is visible only while isNeedFwUpdate is true.
        binding.tvOtaUpdate.visibility =
            if (otaInfo.isNeedFwUpdate) View.VISIBLE else View.GONE

    }


    private fun updateStorageUI(): (Pair<Long, Long>) -> Unit {
        // The pair is destructured as total and free size in MB, so (2048, 512) shows "2048 MB"
        // and "512 MB". A total of -1 hides both size rows, though their text is still set first.
        return { (totalSizeMB, freeSizeMB) ->
            binding.tvTotalSize.text = "$totalSizeMB MB"
            binding.tvFreeSize.text = "$freeSizeMB MB"
            if (totalSizeMB == -1L) {
                binding.totalSizeLayout.visibility = View.GONE
                binding.freeSizeLayout.visibility = View.GONE
            }
        }
    }

    private fun updateContactUI(): (Pair<String, String>) -> Unit {
        // The pair is destructured as email and phone number, and each row is hidden when its
        // string is empty.
        return { (email, contactNumber) ->
            binding.tvContactEmail.text = email
            binding.tvContactNumber.text = contactNumber

            if (email.isEmpty()) binding.layoutMail.visibility = View.GONE
            if (contactNumber.isEmpty()) binding.layoutContactNumber.visibility = View.GONE
        }
    }

    /**
     * Shows the success tip when isSuccess is true and the failure tip otherwise. In both cases
     * pressing OK finishes the activity.
     */
    private fun showOTAFailedAlert(isSuccess: Boolean) {
        DialogUnit.createOkDialog(
            this@OtaUpgradeActivity,
            getString(if (isSuccess) R.string.tips_ota_tips else R.string.tips_ota_failed)
        ) {
            finish()
        }.show()
    }

}
