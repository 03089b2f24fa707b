/*
 * Collects a Wi‑Fi name and password and passes them to IrisQrCodeActivity. In this code the SSID
 * text is set only by mNetworkReceiver from the phone's current Wi‑Fi connection, while the
 * password is typed. mTextWatcher enables the connect button only when both fields are non-empty.
 * The receiver is registered in onCreate and unregistered in onDestroy. When the QR code screen
 * returns RESULT_OK, its result data is passed back to this screen's caller and this screen
 * closes.
 */
package com.tutk.hestia.activity.adddevice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.tutk.hestia.base.BaseActivity
import com.tutk.hestia.dialog.IrisDialog
import com.tutk.hestia.utils.LogUtils
import com.tutk.hestia.utils.NetWorkUtils
import com.tutk.hestia.utils.SPUtil
import com.tutk.kalayapp.R

class IrisWifiActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iris_wifi)
        // The stored flag defaults to true, so the guide dialog appears on the first visit only;
        // after that, the tips text at tv_tips_02 is the way to reopen it.
        if (SPUtil.get("iris_first", true) as Boolean) {
            SPUtil.put("iris_first", false)
            IrisDialog(this).showGuideDialog()
        }
        val edit_ssid = findViewById<TextView>(R.id.tv_ssid)
        val edit_pwd = findViewById<EditText>(R.id.edit_pwd)
        // Both fields share one watcher, which re-reads both values, so a change in either one
        // re-checks the connect button.
        edit_ssid.addTextChangedListener(mTextWatcher)
        edit_pwd.addTextChangedListener(mTextWatcher)
        // Show password
        val cb_see = findViewById<CheckBox>(R.id.cb_see)
        cb_see.setOnCheckedChangeListener(mSeeCheckListener)
        // Change wifi
        findViewById<ImageButton>(R.id.btn_change).setOnClickListener {
            // The SSID is not edited here; the user switches networks in system settings, and the
            // receiver then updates the field.
            val intent = Intent("android.settings.WIFI_SETTINGS")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_tips_02).setOnClickListener {
            IrisDialog(this@IrisWifiActivity).showGuideDialog()
        }
        /**
         * Register network change broadcast
         */
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver normally fires right after
        // registration and fills in the current SSID.
        registerReceiver(mNetworkReceiver, filter)

        // Start to connect
        findViewById<android.widget.Button>(R.id.btn_connect).setOnClickListener {
            val intent = Intent(this@IrisWifiActivity, IrisQrCodeActivity::class.java)
            intent.putExtra("iris_ssid", findViewById<TextView>(R.id.tv_ssid).text.toString())
            intent.putExtra("iris_password", findViewById<EditText>(R.id.edit_pwd).text.toString())
            // Request code 100 is the only code onActivityResult acts on.
            startActivityForResult(intent, 100)
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val ssid = findViewById<TextView>(R.id.tv_ssid).text.toString()
            val pwd = findViewById<EditText>(R.id.edit_pwd).text.toString()
            val btn_connect = findViewById<android.widget.Button>(R.id.btn_connect)
            // For example, an SSID of Home with an empty password leaves the button disabled.
            btn_connect.isEnabled = ssid.isNotEmpty() && pwd.isNotEmpty()
        }
    }
    /**
     * Network change broadcast monitor
     */
    private val mNetworkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val ssid = NetWorkUtils.getCurrentWifi(context)
            LogUtils.debug("AddDevice action = $action ssid = $ssid")
            runOnUiThread {
                // Android reports "<unknown ssid>" when the SSID can't be read, and that case is
                // shown as an empty field.
                if (TextUtils.isEmpty(ssid) || ssid == "<unknown ssid>") {
                    findViewById<TextView>(R.id.tv_ssid).text = ""
                } else {
                    // Android wraps SSIDs in double quotes, so "Home" becomes Home; this removes
                    // every quote, including any inside the name.
                    findViewById<TextView>(R.id.tv_ssid).text = ssid?.replace("\"", "")
                }
            }
        }
    }
    /**
     * Show password
     */
    private val mSeeCheckListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        findViewById<EditText>(R.id.edit_pwd).inputType = if (isChecked) {
            // The variation flag needs TYPE_CLASS_TEXT to take effect; when the box is checked the
            // password shows as plain text, and when unchecked it is masked.
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed QR step leaves the user on this screen to try again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered; catching it lets onDestroy
        // complete.
        try {
            unregisterReceiver(mNetworkReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
