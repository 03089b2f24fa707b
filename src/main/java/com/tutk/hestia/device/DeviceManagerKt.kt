/*
 * Extension reporting whether the OTA firmware version is larger than the installed one.
 */
package com.tutk.hestia.device

import com.tutk.hestia.utils.externelFunctions.isLargerThan

fun DeviceManager.isNeedFwUpdate() = otaInfo.fwVer.isLargerThan(firmwareVersion)
