/*
 * Requests the device's battery level with a typed command and stores the result in a data holder
 * passed in from outside.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.NebulaCommand
import com.tutk.ditto.api.iotc.response.PrimitiveCommandResponse
import com.tutk.ditto.core.protocol.Protocol

class PublicConnectorImpl(
    info: ConnectInfo,
    protocol: Protocol,
    private val data: PublicConnector.Data,
) : Connector(info, protocol), PublicConnector {
    override suspend fun getBattery() {
        // A null value in the response is stored as 0, so a missing reading looks the same as an
        // empty battery.
        data.battery =
            tkRequest<PrimitiveCommandResponse<Int>>(NebulaCommand.getBattery()) { }.getValue() ?: 0
    }
}
