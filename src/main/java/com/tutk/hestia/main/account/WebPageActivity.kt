/*
 * Shows a web page in the activity's built-in web view, with the page chosen by one of four fixed
 * kinds, each pairing a URL resource with a title resource. Callers build the launch intent with
 * newIntent, which stores the resolved title and URL as text extras; pageName and url read them
 * back for the base class. The overridden hooks set caching, back navigation and link handling.
 * When loading fails, a two-button dialog created in onCreate offers to exit or to call loadUrl
 * again.
 */
package com.tutk.hestia.main.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.base.DummyViewModel
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkMessageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WebPageActivity : Hilt_WebPageActivity<DummyViewModel>() {

    /**
     * Both values are string resource ids, not text: newIntent resolves them with getString before
     * they go into the intent.
     */
    enum class WebType(@StringRes val url: Int, @StringRes val title: Int) {
        Faq(R.string.url_faq, R.string.faq),
        Terms(R.string.url_terms, R.string.terms_of_use),
        PrivacyPolicy(R.string.url_privacy_policy, R.string.privacy_policy),
        OpenSourceLicense(R.string.url_open_source_license, R.string.open_source_licenses)
    }

    companion object {
        private const val KEY_TITLE_NAME = "title_name"
        private const val KEY_URL = "url"

        /**
         * The extras hold the resolved strings, so the activity never needs the WebType itself.
         * For example, Faq stores the text of R.string.faq and R.string.url_faq.
         */
        fun newIntent(context: Context, type: WebType): Intent {
            val intent = Intent(context, WebPageActivity::class.java)
            intent.putExtra(KEY_TITLE_NAME, context.getString(type.title))
            intent.putExtra(KEY_URL, context.getString(type.url))

            return intent
        }
    }

    override fun isNeedAdvertise(): Boolean = BuildConfig.USE_AD_MODE

    override val viewModel: DummyViewModel by viewModels()

    /**
     * Cached content is used even if it is stale; the network is used only when nothing is cached.
     */
    override fun cacheMode(): Int {
        return WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    override fun canGoBack(): Boolean {
        return true
    }

    override fun isNeedBackButton(): Boolean {
        return true
    }

    override fun isNeedStatusBar(): Boolean {
        return true
    }

    override fun pageName(): String {
        // Falls back to an empty title if the activity was started without the extra.
        return intent.getStringExtra(KEY_TITLE_NAME) ?: ""
    }

    /**
     * Returning false lets the web view load every link itself, so navigation stays inside this
     * page.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return false
    }

    override fun url(): String {
        return intent.getStringExtra(KEY_URL) ?: ""
    }

    /**
     * The isShowing check stops repeated failures from calling show() again while the dialog is
     * already open.
     */
    override fun onNetworkFailed() {
        if (networkFailedDialog.isShowing()) {
            return
        }
        networkFailedDialog.show()
    }

    private lateinit var networkFailedDialog: TkMessageDialog

    /**
     * Exit closes the activity. Try again calls the inherited loadUrl, which reloads the address
     * given by url().
     */
    private fun initNetworkFailedDialog() {
        networkFailedDialog = DialogUnit.create2ButtonsDialog(this, title = null, content = getString(R.string.dialog_something_wrong_try_again),
            leftButtonLabel = getString(R.string.dialog_exit), rightButtonLabel = getString(R.string.dialog_try_again),
            whenClickedLeftButton = {
                finish()
            }, whenClickedRightButton = {
                loadUrl()
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNetworkFailedDialog()
    }

}
