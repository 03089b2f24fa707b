/*
 * Hosts the Wi-Fi setting screen. On create it places a WiFiSettingFragment in the binding's
 * content container, and the fragment receives the launching intent's extras as its arguments. The
 * companion's three factories build the launching intents for the Bluetooth, local-bind and
 * server-bind paths. Each factory sets the isApMode and isQRCode flags, plus either a Bluetooth
 * device or a udid.
 */
package com.tutk.hestia.main.deviceadding.setwifi

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.tutk.hausetopia.android.databinding.ActivityNewWifiSettingBinding
import com.tutk.hestia.base.DummyViewModel
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class WiFiSettingActivity : Hilt_WiFiSettingActivity<ActivityNewWifiSettingBinding, DummyViewModel>() {
    override val viewModel: DummyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every create, including recreation, so a new fragment replaces whatever the
        // container already held.
        initView()
    }

    private fun showWiFi() {
        showReplaceFragment(WiFiSettingFragment.newInstance().apply {
            arguments = intent.extras
        })
    }

    override fun showReplaceFragment(fragment: Fragment) {
        // replace removes any fragment already in the container before it adds the new one. commit
        // only schedules the transaction, so the fragment is not yet attached when this returns.
        supportFragmentManager.beginTransaction().replace(binding.content.id, fragment).commit()
    }

    override val bindingInflater: (LayoutInflater) -> ActivityNewWifiSettingBinding
        get() = ActivityNewWifiSettingBinding::inflate

    private fun initView() {
        showWiFi()
    }

    companion object {
        /**
         * On the Bluetooth path no udid is set and both flags are false.
         */
        fun newIntentWithBluetooth(context: Context, bluetoothDevice: BluetoothDevice): Intent {
            return Intent(context, WiFiSettingActivity::class.java).apply {
                putExtra("isApMode", false)
                putExtra("isQRCode", false)
                putExtra("bluetoothDevice", bluetoothDevice)
            }
        }

        /**
         * Local bind is the only factory that sets isApMode to true.
         */
        fun newIntentWithLocalBind(context: Context, udid: String, password: String?, isQrCode: Boolean): Intent {
            Timber.tag("AddDevice").d("Start local bind")
            return Intent(context, WiFiSettingActivity::class.java).apply {
                putExtra("udid", udid)
                putExtra("isApMode", true)
                putExtra("isQRCode", isQrCode)
                // The LAN password is only passed on when one was given
                if (!password.isNullOrEmpty()) {
                    putExtra("nebulaLanPassword", password)
                }
            }
        }

        /**
         * Server bind carries the udid like local bind, but it sets isApMode to false and never
         * adds a LAN password.
         */
        fun newIntentWithServerBind(context: Context, udid: String, isQrCode: Boolean): Intent {
            Timber.tag("AddDevice").d("Start server bind")
            return Intent(context, WiFiSettingActivity::class.java).apply {
                putExtra("udid", udid)
                putExtra("isApMode", false)
                putExtra("isQRCode", isQrCode)
            }
        }
    }
}
