/*
 * Shows a developer settings screen that shows the stored debug device and switches the app
 * between staging and the normal service. onCreate gets the AppDatabase first, then sets up the
 * title bar, the staging switch and the row click handlers. onResume refreshes the debug-device
 * labels each time the screen comes back, for example after returning from
 * DeveloperCertKeyActivity opened from the local row.
 */
package com.tutk.hestia.main.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.activity.viewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityDeveloperOptionsBinding
import com.tutk.hestia.base.DummyViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.paraslog.ParasLog
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "Developer Options Page")
class DeveloperOptionsActivity :
    Hilt_DeveloperOptionsActivity<ActivityDeveloperOptionsBinding, DummyViewModel>() {
    override val viewModel: DummyViewModel by viewModels()
    private var resultCode = 0

    private lateinit var appDatabase: AppDatabase

    override val bindingInflater: (LayoutInflater) -> ActivityDeveloperOptionsBinding =
        ActivityDeveloperOptionsBinding::inflate


    /**
     * An empty stored UDID blanks both labels. A UDID with no matching device manager returns
     * early and leaves the labels as they were.
     */
    private fun checkOption() {
        val udid = appDatabase.getDebugUdid(this)

        if (udid.isEmpty()) {
            binding.tvCertKey.text = ""
            binding.tvNickname.text = ""
            return
        }
        val device = DeviceUtils.getDeviceManager(udid) ?: return
        binding.tvCertKey.text = DeviceUtils.getDebugAddUdid(udid)
        binding.tvNickname.text = device.displayName
    }

    private fun gotoDeveloperCertKeyActivity() {
        val intent = Intent(this, DeveloperCertKeyActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be assigned before initServiceSwitcher and onResume's checkOption, because
        // both read appDatabase and an unset lateinit would throw.
        appDatabase = HausetopiaModule.provideAppDatabase(this)

        initTitle()
        initServiceSwitcher()

        binding.layoutLocal.setOnClickListener {
            gotoDeveloperCertKeyActivity()
        }
        binding.layoutLogSystem.setOnClickListener {
            ParasLog.openDebugPage(this)
        }
    }

    private fun initServiceSwitcher() {
        binding.swStaging.isChecked = appDatabase.useStagingService(this)
        binding.swStaging.setOnClickListener {

            DialogUnit.createOkDialog(
                this,
                "Environment is changed, please restart the app.",
                null
            ).show()

            // Saves the switch's checked state as read when the click fires, and shows the dialog
            // first. As the dialog says, the new environment only applies after a restart.
            appDatabase.useStagingService(this, binding.swStaging.isChecked)
        }
    }

    private fun initTitle() {
        binding.customActionBar.tvTitle.text = getString(R.string.developer_options)
        binding.customActionBar.tvTitle.toVisible()
        binding.customActionBar.btnLeft.toVisible()
        binding.customActionBar.btnLeft.background =
            ContextCompat.getDrawable(this, R.drawable.btn_back1_n)
        binding.customActionBar.btnLeft.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        checkOption()
    }

    /**
     * Every exit, including the back button wired in initTitle, passes through here, so the caller
     * always gets RESULT_OK.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
