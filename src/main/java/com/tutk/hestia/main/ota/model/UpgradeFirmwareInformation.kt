/*
 * Pairs a device's current and offered firmware versions and reports whether isLargerThan ranks
 * the offered one higher.
 */
package com.tutk.hestia.main.ota.model

import com.tutk.hestia.utils.externelFunctions.isLargerThan

class UpgradeFirmwareInformation (
        val currentFirmwareVersion: String,
        val newFirmwareVersion: String
){

    val isNeedFwUpdate: Boolean
        get() = newFirmwareVersion.isLargerThan(currentFirmwareVersion)
}
