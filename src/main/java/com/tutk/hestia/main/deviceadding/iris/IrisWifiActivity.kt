/*
 * Collects the Wi-Fi SSID and password a device should join, then hands them to the QR code
 * screen. The SSID field is filled from the current Wi-Fi on each resume and whenever a network
 * callback reports a network as available. That callback is registered in onCreate and
 * unregistered in onDestroy. One text watcher on both fields keeps Connect enabled only while both
 * are non-empty. A tips link opens the system Wi-Fi settings, and an OK result from the QR screen
 * is passed back to this screen's caller.
 */
package com.tutk.hestia.main.deviceadding.iris

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityIrisWifiBinding
import com.tutk.hestia.base.DummyViewModel
import com.tutk.hestia.utils.NetworkUtils
import com.tutk.hestia.widget.setClickablePhrase
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "AddDevice - Iris.Set Wifi Page")
class IrisWifiActivity : Hilt_IrisWifiActivity<ActivityIrisWifiBinding, DummyViewModel>() {
    override val bindingInflater: (LayoutInflater) -> ActivityIrisWifiBinding
        get() = ActivityIrisWifiBinding::inflate
    override val viewModel: DummyViewModel by viewModels()

    /**
     * Only RESULT_OK is forwarded, together with its data, and it closes this screen; any other
     * result leaves the user here to try again.
     */
    private val addDeviceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK, it.data)
            finish()
        }
    }

    /**
     * Shared by the SSID and password fields and reads both fields on each change, so SSID "Home"
     * with an empty password keeps Connect disabled.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val ssidLen: Int = binding.tvSsid.text.toString().length
            val pwdLen: Int = binding.editPwd.text.toString().length
            binding.btnConnect.isEnabled = ssidLen > 0 && pwdLen > 0
        }
    }

    private val mSeeCheckListener = CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
        val inputType = InputType.TYPE_CLASS_TEXT or if (isChecked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.editPwd.inputType = inputType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs first because network callbacks call setSsidText, which writes to views
        // wired up here.
        initView()
        registerWiFiStateChanging()
    }

    override fun onDestroy() {
        super.onDestroy()
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unregisters the same callback object that onCreate registered.
        connectivityManager.unregisterNetworkCallback(registerNetworkCallback)
    }

    private fun initActionBar() {
        binding.actionBar.apply {
            btnLeft.apply {
                setImageResource(R.drawable.btn_back1_n)
                visibility = View.VISIBLE
                setOnSlowClickListener {
                    finish()
                }
            }
        }
    }

    private fun initView() {
        initActionBar()
        binding.run {
            tvSsid.addTextChangedListener(mTextWatcher)
            editPwd.addTextChangedListener(mTextWatcher)
            cbSee.setOnCheckedChangeListener(mSeeCheckListener)

            val phrase = getString(R.string.settings)
            // Only the "settings" phrase inside the tip is clickable; it opens system Wi-Fi
            // settings, and onResume refreshes the SSID when the user comes back.
            tvTips02.setClickablePhrase(getString(R.string.tips_iris_02), false, false, getColor(R.color.color_primary), phrase to View.OnClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            })

            btnConnect.setOnClickListener {
                // Sends the field texts as they are at click time; later edits do not reach the QR
                // screen.
                val intent = IrisQrCodeActivity.newIntent(this@IrisWifiActivity, tvSsid.text.toString(), editPwd.text.toString())
                addDeviceLauncher.launch(intent)
            }
        }
    }

    private fun setSsidText() {
        val ssid = NetworkUtils.getCurrentWifi(this)
        // "<unknown ssid>" is what Android reports when the SSID cannot be read; clearing the
        // field also disables Connect through the text watcher.
        if (ssid.isNullOrEmpty() || ssid == "<unknown ssid>") {
            binding.tvSsid.text = ""
        } else {
            // Removes every double quote, so "Home" wrapped in quotes becomes Home.
            binding.tvSsid.text = ssid.replace("\"", "")
        }
    }

    private fun registerWiFiStateChanging() {
        // A network matches this request if it uses any of the listed transports, Wi-Fi or
        // cellular.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(request, registerNetworkCallback)
    }

    /**
     * This property is initialized when the activity is constructed, so it already exists when
     * onCreate registers it even though it is declared later.
     */
    private val registerNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Network callbacks run off the main thread, so the view update is posted to the UI
            // thread.
            runOnUiThread {
                setSsidText()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Catches Wi-Fi changes made while the screen was in the background, such as in system
        // settings.
        setSsidText()
    }
}
