package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * Serialized as the bare Int; reading enum throws for any code outside 0..3.
 */
@JvmInline
@Serializable
value class FirmwareUpgradeStatus(val status: Int) {
    // The raw status code is the ordinal of FWUpgradeStatus
    val enum: FWUpgradeStatus
        get() = FWUpgradeStatus.values()[status]
}
