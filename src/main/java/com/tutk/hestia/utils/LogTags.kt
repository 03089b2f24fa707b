/*
 * Gathers compile-time string constants, one per app area such as live view, playback, firmware
 * upgrade or Bluetooth, so callers share identical tag text.
 */
package com.tutk.hestia.utils

object LogTags {
    const val CLOUD = "Cloud"
    const val WEB = "Web"
    const val VSAAS = "VSaaS"
    const val LIVE_VIEW = "LiveView"
    const val DEVICE_PLAY_BACK = "DevicePlayback"
    const val DEVICE_LIST = "DeviceList"
    const val FIRMWARE_UPGRADE = "OTA"
    const val ADD_DEVICE = "AddDevice"
    const val BLE = "Bluetooth"
    const val INCOMING_CALL = "IncomingCall"
}
