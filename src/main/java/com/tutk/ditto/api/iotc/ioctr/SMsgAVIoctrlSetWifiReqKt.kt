/*
 * Integer codes for Wi-Fi encryption types, exposed to Java through the file class name;
 * SMsgAVIoctrlSetWifiReq sends one of them as its enctype byte.
 */
@file:JvmName("SMsgAVIoctrlSetWifiReqKt")

package com.tutk.ditto.api.iotc.ioctr

/**
 * The default enctype of SMsgAVIoctrlSetWifiReq is 0, so an unset request carries this value.
 */
const val AIOCTRL_WIFIAPENC_INVALID = 0

/**
 * No encryption
 */
const val AIOCTRL_WIFIAPENC_NONE = 1

/**
 * WEP ENCRYPTION
 */
const val AIOCTRL_WIFIAPENC_WEP = 2
const val AIOCTRL_WIFIAPENC_WPA_TKIP = 3
const val AIOCTRL_WIFIAPENC_WPA_AES = 4
const val AIOCTRL_WIFIAPENC_WPA2_TKIP = 5
const val AIOCTRL_WIFIAPENC_WPA2_AES = 6
const val AIOCTRL_WIFIAPENC_WPA_PSK_TKIP = 7
const val AIOCTRL_WIFIAPENC_WPA_PSK_AES = 8
const val AIOCTRL_WIFIAPENC_WPA2_PSK_TKIP = 9
const val AIOCTRL_WIFIAPENC_WPA2_PSK_AES = 10
