/*
 * A WebView subclass that sets a semicolon-separated user agent from OS, device, app and TUTK
 * values when it is built, then installs its own client. Any client set later is stored and
 * receives the internal client's callbacks. A flag can block http and https requests: they get an
 * empty response and bypass the outside client. The Back key walks the page history before falling
 * through.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.tutk.IOTC.TUTKGlobalAPIs
import com.tutk.hestia.FlavorConfig

import timber.log.Timber

class TkWebView : WebView {

    /**
     * Client set from outside; the internal client forwards its callbacks to it
     */
    private var otherWebViewClient: WebViewClient? = null
    private val _webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            val uri = Uri.parse(url)
            // Logs scheme, host and path only, so query and fragment are left out of the log line.
            val baseURL = uri.scheme + "://" + uri.host + uri.path
            Timber.tag("WebView").d("User agent($baseURL) --> ${view.settings.userAgentString}")

            // onPageStarted returns Unit, so super runs only when no outside client is set.
            otherWebViewClient?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
        }

        private fun isNeedDisabledRequest(request: WebResourceRequest): Boolean {
            // Only http and https are matched; file, data and other schemes always load.
            val isNetworkScheme = (listOf("http", "https").contains(request.url.scheme))
            return disableRemotePath && isNetworkScheme
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest,
        ): WebResourceResponse? {
            if (isNeedDisabledRequest(request)) {
                // A response with no MIME type, encoding or data stands in for the remote load, so
                // nothing is fetched.
                return WebResourceResponse(null, null, null)
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            if (isNeedDisabledRequest(request)) {
                // Blocked requests skip the outside client, so it never sees these navigations.
                return false
            }
            return otherWebViewClient?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            otherWebViewClient?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            otherWebViewClient?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
        }

        override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
            otherWebViewClient?.onUnhandledKeyEvent(view, event) ?: super.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * Read on every access, so it reflects the installed package; it combines versionName with
     * longVersionCode on API 28+ or versionCode below.
     */
    val appVersion: String
        get() {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            return packageInfo.versionName + " (" + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode
            }.toString() + ")"
        }

    /**
     * Read on every request by isNeedDisabledRequest, so changing it affects only requests made
     * afterwards.
     */
    private var disableRemotePath: Boolean = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The agent is set before the client, and each constructor repeats the same two calls.
        setDefaultUserAgent()
        setWebViewClient(_webViewClient)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setDefaultUserAgent()
        setWebViewClient(_webViewClient)
    }

    constructor(context: Context) : super(context) {
        setDefaultUserAgent()
        setWebViewClient(_webViewClient)
    }

    private fun setDefaultUserAgent() {
        val androidOSVersion = "Android ${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
        val deviceModel = Build.MODEL
        val manufacturers = Build.MANUFACTURER
        val packageName = context.packageName
        // Reads the appVersion property into a local of the same name.
        val appVersion = appVersion
        val tutkVersion = TUTKGlobalAPIs.TUTK_Get_Version_String()
        val tutkRegion = FlavorConfig.tutkService.getTutkRegion().code
        val appApiRegion = FlavorConfig.tutkService.getServerRealm()
        val appServerRegion = FlavorConfig.tutkService.getServerRealm()
        // Fields are joined with ';' inside "TutkWeb/1.0 (…;)", the last field also followed by
        // ';' before the ')'.
        val user_agent = StringBuilder().apply {
            append("TutkWeb/1.0 (")
            append("Android;")
            append("$androidOSVersion;")
            append("$deviceModel;")
            append("$manufacturers;")
            append("$packageName;")
            append("$appVersion;")
            append("$tutkVersion;")
            append("$tutkRegion;")
            append("$appApiRegion;")
            append("$appServerRegion")
            append(";)")
        }
        settings.userAgentString = user_agent.toString()
    }

    override fun setWebViewClient(client: WebViewClient) {
        // Only the internal client reaches the WebView, so it stays installed; any other client
        // becomes the forwarding target and replaces the previous one.
        if (client == _webViewClient) {
            super.setWebViewClient(client)
        } else {
            otherWebViewClient = client
        }
    }

    fun setDisableRemotePath(isFilterRemotePath: Boolean) {
        disableRemotePath = isFilterRemotePath
    }

    fun getDisableRemotePath(): Boolean = disableRemotePath

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With history the key is consumed by going back; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
