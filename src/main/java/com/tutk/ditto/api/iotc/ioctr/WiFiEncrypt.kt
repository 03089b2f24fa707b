/*
 * Maps each Wi-Fi encryption mode to its one-byte protocol value, from 0x00 for invalid up to 0x0A
 * for WPA2-PSK AES.
 */
package com.tutk.ditto.api.iotc.ioctr

/**
 * 可選取的 WiFi 加密方式
 */
enum class WiFiEncrypt(val type: Byte) {
  AVIOTC_WIFIAPENC_INVALID(0x00),
  AVIOTC_WIFIAPENC_NONE(0x01),
  AVIOTC_WIFIAPENC_WEP(0x02),
  AVIOTC_WIFIAPENC_WPA_TKIP(0x03),
  AVIOTC_WIFIAPENC_WPA_AES(0x04),
  AVIOTC_WIFIAPENC_WPA2_TKIP(0x05),
  AVIOTC_WIFIAPENC_WPA2_AES(0x06),
  AVIOTC_WIFIAPENC_WPA_PSK_TKIP(0x07),
  AVIOTC_WIFIAPENC_WPA_PSK_AES(0x08),
  AVIOTC_WIFIAPENC_WPA2_PSK_TKIP(0x09),
  AVIOTC_WIFIAPENC_WPA2_PSK_AES(0x0A),
}
