package com.tutk.hestia.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener

object WiFiManager {

    interface ConnectionListener {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * Connect a Wi-Fi AP automatically.
     *
     * @param context    = application context.
     * @param ssid       = Wi-Fi SSID.
     * @param password   = Wi-Fi password.
     * @param timeout    = connect timeout, used below Android 10.
     * @param callback   = connect listener.
     * Note: It's recommended to connect to the Wi-Fi AP manually if the WPA is wrong.
     */
    fun connectToAp(
        context: Context,
        ssid: String,
        password: String,
        timeout: Int,
        callback: ConnectionListener
    ) {
        // Android 10 and up go through a network request, which does not use timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WiFiManagerQ.getWiFiManagerQ(context)
                .connectToAp(ssid, password) { success ->
                    if (success) {
                        callback.onSuccess()
                    } else {
                        callback.onFailed()
                    }
                }
        } else {
            WifiUtils.withContext(context)
                .connectWith(ssid, password)
                .setTimeout(timeout.toLong())
                .onConnectionResult(object : ConnectionSuccessListener {
                    override fun success() {
                        callback.onSuccess()
                    }

                    // The error code is dropped; callers only ever learn that it failed.
                    override fun failed(errorCode: ConnectionErrorCode) {
                        callback.onFailed()
                    }
                })
                .start()
        }
    }

    // This function is necessary while the phone is AP mode.
    // The bound network from function connectToAp(context, ssid, password) cannot be removed on Android 10+.
    // It will affect to connect other Wi-Fi APs manually.
    @SuppressLint("MissingPermission")
    fun disableAutoNetwork(context: Context) {
        // Does nothing below Android 10, since the older path never binds a network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WiFiManagerQ.getWiFiManagerQ(context).disableAutoNetwork()
        }
    }
}
