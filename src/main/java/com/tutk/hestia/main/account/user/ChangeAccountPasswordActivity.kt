/*
 * Hosts the change-password web page in a web-view base activity, built from the
 * account-management server address. Each navigation is passed to ChangeAccountPasswordViewModel,
 * whose LiveData events drive the screen. A success event starts a forced logout and swaps the web
 * content for a local success layout. A back event finishes the activity, and load events show or
 * dismiss loadingDialog. Network failures raise a single exit or retry dialog.
 */
package com.tutk.hestia.main.account.user

import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkButton
import com.tutk.hestia.widget.tk.TkMessageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChangeAccountPasswordActivity : Hilt_ChangeAccountPasswordActivity<ChangeAccountPasswordViewModel>() {
    override val viewModel: ChangeAccountPasswordViewModel get() = viewModelDelegate

    override fun pageName(): String = getString(R.string.change_password)
    override fun url(): String =
        Uri.parse(FlavorConfig.tutkService.amService.server).run {
            Uri.Builder().scheme(scheme).encodedAuthority(encodedAuthority).query("changePW").build()
        }.toString()

    override fun canGoBack(): Boolean = false
    override fun isNeedBackButton(): Boolean = true
    override fun isNeedAdvertise(): Boolean = false
    override fun isNeedStatusBar(): Boolean = true
    /**
     * The page is always fetched from the network rather than from the WebView cache.
     */
    override fun cacheMode(): Int = WebSettings.LOAD_NO_CACHE

    /**
     * Returning true stops the WebView from loading the request; the view model returns true only
     * for its two sentinel URLs.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        viewModel.shouldOverrideUrlLoading(request)

    /**
     * This is assigned in onCreate, so onNetworkFailed must not run before onCreate has finished.
     */
    private lateinit var networkFailedDialog: TkMessageDialog

    override fun onNetworkFailed() {
        // Repeated failures while the dialog is already visible do not show it a second time.
        if (networkFailedDialog.isShowing())
            return

        networkFailedDialog.show()
    }

    private val viewModelDelegate: ChangeAccountPasswordViewModel by viewModels()

    private fun initNetworkFailedDialog() {
        // Exit closes the activity, and try again reloads the page URL through loadUrl.
        networkFailedDialog = DialogUnit.create2ButtonsDialog(this, null, getString(R.string.dialog_something_wrong_try_again),
            getString(R.string.dialog_exit),
            getString(R.string.dialog_try_again),
            { finish() }, { loadUrl() })
    }

    private fun bindData() {
        viewModel.onChangePasswordSuccess.observe(this) {
            // The delayed logout starts before the layout is replaced, so the success page shows
            // while the view model waits and signs out.
            viewModel.forceLogout()

            initShowChangePasswordSuccessPage()
        }

        viewModel.onForceLogoutEvent.observe(this) {

        }

        viewModel.onLoadEvent.observe(this) {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        viewModel.onNeedBack.observe(this) {
            finish()
        }
    }

    private fun initShowChangePasswordSuccessPage() {
        // Replacing the content view removes the web page from the screen, so no further
        // navigations reach shouldOverrideUrlLoading.
        setContentView(R.layout.layout_change_password_success)

        findViewById<TkButton>(R.id.btn_login)!!.setOnClickListener {
            // All app notifications are cleared before the login page opens.
            NotificationManagerCompat.from(this).cancelAll()

            startActivity(LoginPageActivity.newIntent(this))
        }

        // Swallow back presses on the success page
        onBackPressedDispatcher.addCallback(this) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
        initNetworkFailedDialog()
    }
}
