package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * One Wi-Fi access point as queryWifiList and getCurrentWifi answer it.
 */
@Serializable
data class WifiAPInfo(
    val ssid: String = "",
    val signal: Int = 0,
    val status: Int = 0,
)
