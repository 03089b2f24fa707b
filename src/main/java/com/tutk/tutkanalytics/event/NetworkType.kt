/*
 * Pairs each network kind's key with a NetworkCapabilities transport; None uses -1, and Cellular,
 * 4G and 5G share one transport, so the capability alone cannot distinguish them.
 */
package com.tutk.tutkanalytics.event

import android.net.NetworkCapabilities

enum class NetworkType(val key: String, val capability: Int) {
	None("unknown", -1),
	WiFi("wifi", NetworkCapabilities.TRANSPORT_WIFI),
	Cellular("cellular", NetworkCapabilities.TRANSPORT_CELLULAR),
	Ethernet("ethernet", NetworkCapabilities.TRANSPORT_ETHERNET),
	FourthGeneration("4G", NetworkCapabilities.TRANSPORT_CELLULAR),
	FifthGeneration("5G", NetworkCapabilities.TRANSPORT_CELLULAR),
	VPN("vpn", NetworkCapabilities.TRANSPORT_VPN),
}
