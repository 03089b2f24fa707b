/*
 * Firmware upgrade states; FirmwareUpgradeStatus maps raw codes by ordinal, so order matters.
 */
package com.tutk.ditto.api.iotc.response

enum class FWUpgradeStatus {
    IDLE,
    DOWNLOADING,
    UPGRADE_FAILED,
    DOWNLOADED,
}
