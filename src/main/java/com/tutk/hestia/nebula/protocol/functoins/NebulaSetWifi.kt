package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * A function that sends Wi-Fi settings to the device.
 *
 * This class provides a static utility to generate a [CommandRequest] for setting the
 * target wireless network SSID and password on the device.
 */
class NebulaSetWifi {

    /**
     * Field names are the JSON keys the device reads; renaming a property changes the payload.
     */
    @Serializable
    private class Args(
        /** The Service Set Identifier (SSID) of the target Wi-Fi network. */
        val ssid: String,
        /** The password for the target Wi-Fi network. */
        val pwd: String
    )

    companion object {
        const val NAME = "setWifi"

        /**
         * Constructs a command request payload for configuring the Wi-Fi connection on the device.
         *
         * @param ssid The target Wi-Fi network name (SSID).
         * @param pwd The password for the target Wi-Fi network.
         * @return A [CommandRequest] specifying the 'setWifi' instruction over the [ProtocolType.Nebula] protocol.
         */
        fun getRequestData(ssid: String, pwd: String) = CommandRequest(
            protocolType = ProtocolType.Nebula,
            funName = NAME,
            arguments = Json.encodeToJsonElement(Args(ssid, pwd))
        )
    }
}
