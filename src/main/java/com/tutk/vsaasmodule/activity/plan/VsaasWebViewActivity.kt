/*
 * Loads a bundled HTML file from the app's assets into a full-screen WebView. The subscription
 * screen's help link opens it.
 */
package com.tutk.vsaasmodule.activity.plan

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.tutk.vsaasmodule.R

class VsaasWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vsaas_activity_webview)
        findViewById<WebView>(R.id.web_view)!!.loadUrl("file:///android_asset/云存储常见问题_8.13.html")
    }
}
