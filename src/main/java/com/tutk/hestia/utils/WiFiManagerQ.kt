/*
 * Connects to a named Wi-Fi access point on Android 10 and later through a WifiNetworkSpecifier
 * request, then binds the process to that network. connectToAp stores the credentials and callback
 * in shared fields and starts a scan. The scan result handling finds the SSID and issues the
 * request. The callback gets true once the network is bound, or false if the SSID is missing or
 * the request fails.
 */
package com.tutk.hestia.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import java.util.function.Consumer

class WiFiManagerQ(val ctx: Context) {

    companion object {
        private var wiFiManagerQ: WiFiManagerQ? = null

        /**
         * One instance is created lazily from the first context passed in; contexts passed later
         * are ignored.
         */
        fun getWiFiManagerQ(ctx: Context): WiFiManagerQ {
            wiFiManagerQ = wiFiManagerQ ?: WiFiManagerQ(ctx)
            return wiFiManagerQ!!
        }
    }

    private val wifiManager: WifiManager =
        ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val connectivityManager: ConnectivityManager =
        ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private var wifiSSid: String = ""
    private var wifiPassword: String = ""
    private var wifiBSSid: String = ""

    /**
     * Each connectToAp overwrites this field, so only the latest caller is notified.
     */
    private var listener: Consumer<Boolean>? = null

    fun connectToAp(ssid: String, password: String, callback: Consumer<Boolean>) {
        wifiSSid = ssid
        wifiPassword = password
        listener = callback
        scanWiFis()
    }

    fun disableAutoNetwork() {
        connectivityManager.bindProcessToNetwork(null)
        // Unregistering the callback also releases the network request made with it.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private fun scanWiFis() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        ctx.registerReceiver(wifiScanReceiver, intentFilter)

        val success = wifiManager.startScan()
        // If the system refuses to start a scan, the receiver is removed and the results cached
        // from an earlier scan are checked straight away.
        if (!success) {
            ctx.unregisterReceiver(wifiScanReceiver)
            scanSuccess()
        }
    }

    private fun scanSuccess() {
        val scanResult = checkSSID()

        if (scanResult != null) {
            if (scanResult.SSID == wifiSSid) {
                wifiBSSid = scanResult.BSSID

                // The scanned BSSID pins the request to that exact access point, and the password
                // is supplied as a WPA2 passphrase.
                val specifier = WifiNetworkSpecifier.Builder()
                    .setSsid(wifiSSid)
                    .setBssid(MacAddress.fromString(scanResult.BSSID))
                    .setWpa2Passphrase(wifiPassword)
                    .build()
                val request: NetworkRequest = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build()

                connectivityManager.requestNetwork(request, networkCallback)
            }
        } else {
            listener?.accept(false)
        }
    }

    private fun checkSSID(): ScanResult? {
        wifiManager.scanResults.forEach {
            if (it.SSID == wifiSSid) {
                return it
            }
        }
        return null
    }

    private var wifiScanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver unregisters itself on the first broadcast, so each scan leads to a
            // single lookup.
            ctx.unregisterReceiver(this)
            scanSuccess()
        }
    }

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Binding the process sends the app's traffic over this network instead of the system
            // default.
            connectivityManager.bindProcessToNetwork(network)
            listener?.accept(true)
        }

        override fun onUnavailable() {
            listener?.accept(false)
        }
    }
}
