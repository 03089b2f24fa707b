/*
 * Builds the app version screen. onCreate sets up the action bar, wires logo taps to the view
 * model when it allows debug mode, subscribes to its LiveData, then asks it to load the version
 * info. The app version fills a label, the player version appends a text row, and a debug-mode
 * toggle sets RESULT_OK so the launching screen can react.
 */
package com.tutk.hestia.main.account.version

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityVersionBinding
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "App Info Page")
class VersionActivity :
    Hilt_VersionActivity<ActivityVersionBinding, VersionViewModel>() {

    /**
     * The view model comes from the viewModels delegate and is exposed to the base class through
     * viewModel below.
     */
    private val vm: VersionViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityVersionBinding
        get() = { ActivityVersionBinding.inflate(it) }

    override val viewModel: VersionViewModel
        get() = vm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindData()
        // Passes the application context so the view model's reads do not hold on to this
        // activity.
        viewModel.getVersionInfo(applicationContext)
    }

    private fun initView() {
        initActionBar()
        // isAllowDebugMode currently returns true, so the logo tap handler is always installed.
        if (viewModel.isAllowDebugMode) {
            setupLogoButton()
        }
    }

    private fun initActionBar() {
        val customActionBar = binding.customActionBar
        customActionBar.tvTitle.apply {
            toVisible()
            text = getString(R.string.version_information)
        }
        customActionBar.btnLeft.apply {
            toVisible()
            background = ContextCompat.getDrawable(this@VersionActivity, R.drawable.btn_back1_n)
            // Back simply finishes without setting a result, leaving any RESULT_OK set earlier in
            // place.
            setOnClickListener { finish() }
        }
    }

    private fun setupLogoButton() {
        binding.imageLogo.setOnClickListener { viewModel.tryToTriggerDebugMode() }
    }

    private fun bindData() {
        viewModel.appVersion.observe(this) { displayVersion(it) }
        viewModel.ijkVersion.observe(this) { displayDebugMessages(it) }
        // Only a true value sets RESULT_OK; the view model only ever posts true, after a toggle.
        viewModel.onDebugModeChanged.observe(this) { isUpdate ->
            if (isUpdate) {
                setResult(RESULT_OK)
            }
        }
    }

    fun displayVersion(versionString: String) {
        // The text is the localized version_colon label, a space, then the string posted by the
        // view model.
        binding.tvVersion.text = "${getString(R.string.version_colon)} $versionString"
    }

    fun displayDebugMessages(ijkVersionString: String) {
        // Every emission appends another TkTextView to the container, so a repeated post shows the
        // line twice.
        binding.debugMessages.visibility = View.VISIBLE
        binding.debugMessages.addView(createIJKPlayerVersionText(ijkVersionString))
    }

    private fun createIJKPlayerVersionText(versionString: String): TkTextView {
        return TkTextView(this).apply { text = versionString }
    }

}
