/*
 * Shows a QR code for one device and a button that opens another app by deep link, both built from
 * the same device data. onCreate runs initView first, which prepares the error dialog that the
 * click handler needs, then initViewModel, which observes qrcode before asking the view model to
 * generate it, so the posted bitmap reaches the ImageView. On a tap, a null intent is only logged,
 * and an exception from startActivity, such as when no app handles the link, shows the dialog.
 */
package com.tutk.hestia.main.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityNebulaLinkBinding
import com.tutk.hestia.main.share.models.NebulaLinkViewModel
import com.tutk.hestia.widget.tk.TkDialog
import com.tutk.hestia.widget.tk.TkMessageDialog
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber
import java.util.Locale

@TAPageViewed(name = "Linked TUTK Apps & service page")
@AndroidEntryPoint
class NebulaLinkActivity : Hilt_NebulaLinkActivity<ActivityNebulaLinkBinding, NebulaLinkViewModel>() {
    override val viewModel: NebulaLinkViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityNebulaLinkBinding
        get() = ActivityNebulaLinkBinding::inflate
    /**
     * Set in initErrorDialog, which initView calls before it registers the click handler that
     * shows it.
     */
    private lateinit var errorDialog: TkMessageDialog
    private fun bindData() {
        viewModel.qrcode.observe(this) {
            binding.qrcode.setImageBitmap(it)
        }
    }

    private fun initErrorDialog() {
        // Fills the string resource's placeholder with this app's label from the package manager.
        val message = String.format(Locale.getDefault(), getString(R.string.nebula_link_page_can_not_find_apps), applicationInfo.loadLabel(packageManager))
        errorDialog = TkDialog(this).create1ButtonDialog(null, message, getString(R.string.ok), false)
    }

    private fun initView() {
        initErrorDialog()

        binding.customActionBar.let { topBar ->
            topBar.tvTitle.toVisible()
            topBar.tvTitle.text = getString(R.string.nebula_link_page_title)
            topBar.btnLeft.toVisible()
            topBar.btnLeft.background = ContextCompat.getDrawable(this, R.drawable.btn_back1_n)
            topBar.btnLeft.setOnClickListener {
                finish()
            }
        }

        // Each tap builds a fresh intent, so the link carries the device data as it is at that
        // moment.
        binding.deeplink.setOnClickListener {
            val intent = viewModel.generateLinkIntent()
            if (intent != null) {
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    errorDialog.show()
                }
            } else {
                // A null intent means the view model found no device manager for its UDID.
                Timber.tag("NebulaLink").w("failed: can't generate link intent")
            }
        }
    }

    private fun initViewModel() {
        bindData()
        viewModel.generateQrcode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initViewModel()
    }

    companion object {
        /**
         * Stores the UDID under the key that the view model reads back from its SavedStateHandle.
         */
        fun generateIntent(context: Context, udid: UDID) = Intent(context, NebulaLinkActivity::class.java).apply {
            putExtra(NebulaLinkViewModel.INTENT_KEY_UDID, udid)
        }
    }
}
