/*
 * Shows the account-deletion web page in a WebView hosted by a Hilt-injected base activity. The
 * page URL carries the current account's email in its query string, and caching is turned off. URL
 * navigations are handed to DeleteAccountViewModel, whose LiveData events drive the screen:
 * success shows a confirmation that clears data and opens the login page, failure shows a retry
 * dialog, and load events toggle the loading dialog. Network failures reported by the base class
 * open a separate dialog whose retry reloads the page. Both dialogs are built once in onCreate and
 * reused.
 */
package com.tutk.hestia.main.account.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkMessageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeleteAccountWebActivity : Hilt_DeleteAccountWebActivity<DeleteAccountViewModel>() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, DeleteAccountWebActivity::class.java)
        }
    }

    private lateinit var failedDialog: TkMessageDialog

    private lateinit var networkFailedDialog: TkMessageDialog

    private val viewModelDelegate: DeleteAccountViewModel by viewModels()

    override val viewModel: DeleteAccountViewModel
        get() = viewModelDelegate

    override fun isNeedAdvertise(): Boolean {
        return false
    }

    override fun isNeedStatusBar(): Boolean {
        return true
    }

    override fun isNeedBackButton(): Boolean {
        return true
    }

    override fun pageName(): String {
        return getString(R.string.delete_account)
    }

    override fun cacheMode(): Int {
        return WebSettings.LOAD_NO_CACHE
    }

    override fun url(): String {
        return FlavorConfig.tutkService.amService.getServer() + "/?delAcc&email=" + Uri.encode(ParameterCaches.accountInfo?.email.orEmpty())
    }

    override fun canGoBack(): Boolean {
        return true
    }

    /**
     * The OK handler clears view-model data before starting the login page, and this activity is
     * not finished here.
     */
    private fun showDeleteAccountSuccessDialog() {
        val dialog = DialogUnit.createOkDialog(this, getString(R.string.text_delete_account_success)) {
            viewModel.clearData()
            gotoLogin()
        }
        dialog.show()
    }

    private fun gotoLogin() {
        startActivity(LoginPageActivity.newIntent(this))
    }

    private fun bindData() {
        viewModel.onDeleteAccountSuccessful.observe(this) {
            showDeleteAccountSuccessDialog()
        }

        viewModel.onFailed.observe(this) {
            showFailedDialog()
        }

        // A true event shows the shared loading dialog, and a false event dismisses it.
        viewModel.onLoadEvent.observe(this) {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
    }

    private fun showFailedDialog() {
        // This guard keeps repeated failure events from calling show again on a dialog that is
        // already visible.
        if (failedDialog.isShowing()) return
        failedDialog.show()
    }

    private fun initFailedDialog() {
        failedDialog = DialogUnit.create2ButtonsDialog(
            context = this,
            title = null,
            content = getString(R.string.dialog_something_wrong_try_again),
            leftButtonLabel = getString(R.string.dialog_exit),
            rightButtonLabel = getString(R.string.dialog_try_again),
            whenClickedLeftButton = { finish() },
            whenClickedRightButton = {}
        )
    }

    /**
     * Unlike the general failure dialog, this dialog's retry button reloads the page through
     * loadUrl.
     */
    private fun initNetworkFailedDialog() {
        networkFailedDialog = DialogUnit.create2ButtonsDialog(
            context = this,
            title = null,
            content = getString(R.string.dialog_something_wrong_try_again),
            leftButtonLabel = getString(R.string.dialog_exit),
            rightButtonLabel = getString(R.string.dialog_try_again),
            whenClickedLeftButton = { finish() },
            whenClickedRightButton = {
                loadUrl()
            }
        )
    }

    /**
     * Every navigation decision is delegated to the view model, which receives both the WebView
     * and the request.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return viewModel.shouldOverrideUrlLoading(view, request)
    }

    override fun onNetworkFailed() {
        if (networkFailedDialog.isShowing()) return
        networkFailedDialog.show()
    }

    /**
     * Both dialogs are lateinit, so they must be assigned here before anything can show them.
     * LiveData observers deliver only once the activity is started, which comes after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
        initFailedDialog()
        initNetworkFailedDialog()
    }

}
