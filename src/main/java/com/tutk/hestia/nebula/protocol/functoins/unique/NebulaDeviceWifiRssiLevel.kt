/*
 * Turns a JSON response into a Wi-Fi signal value with Gson, and falls back to a signal of 0.0
 * when parsing fails.
 */
package com.tutk.hestia.nebula.protocol.functoins.unique

import com.google.gson.Gson

class NebulaDeviceWifiRssiLevel private constructor(val signal: Double) {

    companion object {
        const val NAME = "Hausetopia_idxId_deviceWifiRssiLevel"
        private const val TAG = "NebulaFunction: $NAME"

        fun getResponseData(context: String): NebulaDeviceWifiRssiLevel =
            try {
                // Gson returns null for empty input, which the elvis operator turns into 0.0;
                // malformed JSON throws instead and is caught below.
                Gson().fromJson<NebulaDeviceWifiRssiLevel?>(context, NebulaDeviceWifiRssiLevel::class.java)
                    ?: NebulaDeviceWifiRssiLevel(signal = 0.0)
            } catch (e: Exception) {
                NebulaDeviceWifiRssiLevel(signal = 0.0)
            }
    }
}
