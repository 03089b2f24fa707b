/*
 * Shows a device information web page whose address is fixed before launch. newIntent builds a
 * certification-server URL from the device's cert key, firmware version and optional encoded
 * arguments, and stores it as an extra that url() hands to the base web page class. onCreate
 * prepares a retry dialog that onNetworkFailed shows when loading fails.
 */
package com.tutk.hestia.main.uiprofile.pages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import com.google.gson.Gson
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.DummyViewModel
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkMessageDialog
import com.tutk.tutkDevice.utils.getCertKey
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Device Information Page")
@AndroidEntryPoint
class DeviceInformationActivity : Hilt_DeviceInformationActivity<DummyViewModel>() {
    companion object {
        private const val TAG = "DeviceInformationActivity"
        private const val KEY_URL = "url"

        fun newIntent(context: Context, udid: UDID, args: LinkedHashMap<String, String>): Intent {
            val deviceManager = DeviceUtils.getDeviceManager(udid)

            // An empty map adds no fragment at all; otherwise the encoded arguments go after
            // "#args=" in the URL fragment.
            val arguments = if (args.isEmpty()) "" else encodeArguments(args)
            // If no device manager is found for the udid, the fwVer value becomes the text "null".
            val url =
                "${FlavorConfig.tutkService.certificationServer}/device/?certkey=${udid.getCertKey()}&fwVer=${deviceManager?.firmwareVersion}" +
                        if (arguments.isNotEmpty()) "#args=${arguments}" else ""

            return Intent(context, DeviceInformationActivity::class.java).apply {
                putExtra(KEY_URL, url)
            }
        }

        /**
         * Gson keeps the LinkedHashMap's insertion order in the JSON. NO_WRAP keeps the Base64
         * output on one line with no line breaks, so it can sit inside the URL.
         */
        private fun encodeArguments(args: LinkedHashMap<String, String>): String {
            val str = Gson().toJson(args)
            return Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)
        }
    }

    /**
     * Assigned in onCreate; calling onNetworkFailed before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkFailedDialog: TkMessageDialog

    private val viewModelLazy: DummyViewModel by viewModels()

    override val viewModel: DummyViewModel get() = viewModelLazy

    override fun pageName(): String = getString(R.string.device_information)

    /**
     * Falls back to an empty string when the activity was started without the extra, such as when
     * newIntent was not used.
     */
    override fun url(): String {
        return intent.extras?.getString(KEY_URL) ?: ""
    }

    override fun isNeedBackButton() = true

    override fun isNeedStatusBar() = true

    override fun cacheMode(): Int = WebSettings.LOAD_NO_CACHE

    override fun isNeedAdvertise(): Boolean = false

    override fun canGoBack(): Boolean = false

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = false

    /**
     * The isShowing check stops repeated failures from opening a second dialog over the first.
     */
    override fun onNetworkFailed() {
        if (networkFailedDialog.isShowing()) {
            return
        }

        networkFailedDialog.show()
    }

    /**
     * Exit closes the page. Try again calls the inherited loadUrl and leaves the dialog's
     * dismissal to DialogUnit.
     */
    private fun initNetworkFailedDialog() {
        networkFailedDialog = DialogUnit.create2ButtonsDialog(
            context = this,
            title = null,
            content = getString(R.string.dialog_something_wrong_try_again),
            leftButtonLabel = getString(R.string.dialog_exit),
            rightButtonLabel = getString(R.string.dialog_try_again),
            whenClickedLeftButton = {
                finish()
            },
            whenClickedRightButton = {
                loadUrl()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initNetworkFailedDialog()
    }
}
