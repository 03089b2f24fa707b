package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * A function that initiates the firmware upgrade process on the device.
 *
 * This class provides a static utility to generate a [CommandRequest] for triggering
 * a firmware upgrade from a specified URL.
 */
class NebulaUpgradeFirmware {

    /**
     * Field names become JSON keys; the Kotlin parameter isAuto is sent under the key "auto".
     */
    @Serializable
    private class Args(
        /** The URL of the firmware file. */
        val url: String,
        /** The auto flag sent to the device. */
        val auto: Boolean
    )

    companion object {
        const val NAME = "upgradeFirmware"

        /**
         * Constructs a command request payload for triggering a firmware upgrade.
         *
         * @param url The URL of the firmware file.
         * @param isAuto Value sent as the 'auto' argument.
         * @return A [CommandRequest] specifying the 'upgradeFirmware' instruction over the [ProtocolType.Nebula] protocol.
         */
        fun getRequestData(url: String, isAuto: Boolean) = CommandRequest(
            protocolType = ProtocolType.Nebula,
            funName = NAME,
            arguments = Json.encodeToJsonElement(Args(url, isAuto))
        )
    }
}
