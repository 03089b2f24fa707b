/*
 * Hosts a login web page in a WebView-based activity, loading the authorize URL built by the view
 * model with caching turned off. Each navigation is passed to the view model, which catches the
 * login redirect and exchanges its code. Success opens the main screen, while a login failure or a
 * network failure shows one retry dialog that reloads the page. onCreate must build that dialog
 * before anything shows it, because both failure paths and the observers use it.
 */
package com.tutk.hestia.main.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkMessageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginPageActivity : Hilt_LoginPageActivity<LoginPageViewModel>() {
    companion object {
        fun newIntent(context: Context) = Intent(context, LoginPageActivity::class.java).apply {
            // Together these flags clear the existing task, so the login page starts as the only
            // screen on the back stack.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    /**
     * Built once in onCreate and shared by both failure paths, so at most one retry dialog is
     * visible at a time.
     */
    private lateinit var loginFailedDialog: TkMessageDialog

    override val viewModel: LoginPageViewModel by viewModels()

    override fun pageName(): String = ""
    override fun url(): String {
        return viewModel.getLoginUrl()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ) = viewModel.shouldOverrideUrlLoading(request)

    override fun cacheMode(): Int = WebSettings.LOAD_NO_CACHE

    override fun canGoBack() = true

    override fun isNeedBackButton() = false

    override fun isNeedStatusBar() = false

    override fun isNeedAdvertise() = false

    override fun onNetworkFailed() {
        // Repeated network failures while the dialog is already up do not show it again.
        if (loginFailedDialog.isShowing()) return
        loginFailedDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog has to exist before bindData, since the onLoginFailed observer calls it.
        initLoginFailedDialog()
        bindData()
    }

    private fun initLoginFailedDialog() {
        loginFailedDialog = DialogUnit.createSingleButtonDialog(
            this,
            null,
            content = getString(R.string.dialog_something_wrong_check_network_and_try_again),
            buttonLabel = getString(R.string.dialog_try_again),
            whenClickedSingleButton = {
                loadUrl()
            }
        )
    }

    private fun bindData() {
        viewModel.onLoginSuccess.observe(this) {
            // This activity is not finished here; the flags on the main screen's intent decide
            // what happens to it.
            startActivity(MainActivity.newIntent(this))
        }
        viewModel.onLoginFailed.observe(this) {
            if (loginFailedDialog.isShowing()) {
                return@observe
            }

            loginFailedDialog.show()
        }
    }
}
