/*
 * Shows one web page, supplied by the subclass, in the bound web layout. onCreate sets up the
 * action bar and the web view and registers a back handler, and only then loads url(), so the
 * settings and clients are in place for the first load. Page start and finish show and hide one
 * progress bar, while load percentages feed the other. A failure of the main page goes to
 * onNetworkFailed, and the subclass's abstract methods choose link handling, cache mode and which
 * parts are visible.
 */
package com.tutk.hestia.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.view.isVisible
import com.tutk.hausetopia.android.databinding.ActivityWebBinding

/**
 * A page that shows one web address in a web view, under the page's action bar. The subclass
 * names the address and the page, and decides which links it handles itself.
 */
abstract class BaseWebPageActivity<VM : BaseViewModel> : BaseBindingActivity<ActivityWebBinding, VM>() {

    override val bindingInflater: (LayoutInflater) -> ActivityWebBinding = ActivityWebBinding::inflate

    abstract fun url(): String

    abstract fun pageName(): String

    /**
     * Whether back steps back through the web history before it leaves the page.
     */
    abstract fun canGoBack(): Boolean

    /**
     * One of the WebSettings cache modes; initWebView applies it before the first load.
     */
    abstract fun cacheMode(): Int

    /**
     * Returning true keeps the web view from loading the link, so the subclass takes it over;
     * false lets the web view load it as usual.
     */
    abstract fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean

    abstract fun onNetworkFailed()

    /**
     * Whether the page shows its action bar.
     */
    abstract fun isNeedStatusBar(): Boolean

    abstract fun isNeedBackButton(): Boolean

    abstract fun isNeedAdvertise(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar()
        initWebView()
        binding.adView.isVisible = isNeedAdvertise()
        // System back and the action bar's back button both end here. Example: with canGoBack()
        // true and two pages in the history, back returns to the first page; with canGoBack()
        // false the page finishes at once.
        onBackPressedDispatcher.addCallback(this) {
            if (canGoBack() && binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
        }
        loadUrl()
    }

    private fun initActionBar() {
        binding.customActionBar.isVisible = isNeedStatusBar()
        binding.customActionBar.tvTitle.text = pageName()
        // An empty name hides the title view rather than showing a blank one.
        binding.customActionBar.tvTitle.isVisible = pageName().isNotEmpty()
        binding.customActionBar.btnLeft.isVisible = isNeedBackButton()
        // Goes through the dispatcher, so the button follows the same rules as system back, web
        // history included.
        binding.customActionBar.btnLeft.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun initWebView() {
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = this@BaseWebPageActivity.cacheMode()
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                this@BaseWebPageActivity.shouldOverrideUrlLoading(view, request)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.horizontalProgressBar.isVisible = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.horizontalProgressBar.isVisible = false
            }

            // Only a failure of the page itself counts; a missing image or script does not.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    binding.horizontalProgressBar.isVisible = false
                    onNetworkFailed()
                }
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100 while the page loads; this bar is separate from
                // the one shown and hidden on page start and finish.
                binding.progressHorizontal.progress = newProgress
            }
        }
    }

    /**
     * Reads url() again on each call, so a later call reloads the page or loads a changed address.
     */
    fun loadUrl() {
        binding.webView.loadUrl(url())
    }
}
