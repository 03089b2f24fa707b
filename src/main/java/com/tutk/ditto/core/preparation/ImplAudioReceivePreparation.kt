/*
 * Sends start-audio and stop-audio commands to a device through a Connector and returns cold flows
 * that act only when collected. Each method picks one of three paths. It uses the binary
 * IO-control request when a service was supplied and the connector supports IO commands. It uses
 * the JSON command when no service was given and JSON commands are supported. Otherwise it returns
 * a flow that fails with RequiredParamNull. Both request paths take the timeout and target device
 * channel from the same AdditionalConfig.
 */
package com.tutk.ditto.core.preparation

import com.tutk.ditto.api.iotc.AVCommand
import com.tutk.ditto.api.iotc.ioctr.SMsgAVIoctrlAVStream
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.Connector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ImplAudioReceivePreparation(
    private val ioControlService: IOControlService? = null,
) {
    fun accept(
        connector: Connector,
        additionalConfig: AdditionalConfig,
    ): Flow<Unit> {
        val specifyDeviceChannelId = additionalConfig.specifyDeviceChannelId

        // A service paired with a connector that only supports JSON falls through to the error
        // branch. So does a missing service with a connector that only supports IO.
        return if (ioControlService != null && connector.isSupportingIOCommandable()) {
            connector.requestIO(
                ioControlService,
                SMsgAVIoctrlAVStream.StartAudio(specifyDeviceChannelId.toUInt()),
            ) {
                timeoutMS = additionalConfig.timeoutMS
                setDoOnDeviceChannelId(specifyDeviceChannelId)
            }
        } else if (ioControlService == null && connector.isSupportingJsonCommandable()) {
            connector.request1(
                AVCommand.startAudio(),
            ) {
                timeoutMS = additionalConfig.timeoutMS
                setDoOnDeviceChannelId(specifyDeviceChannelId)
            }.map { }
        } else {
            // The error surfaces only when the flow is collected, not when accept is called.
            flow {
                throw DittoError.RequiredParamNull("The start audio command cannot be send.")
            }
        }
    }

    fun close(
        connector: Connector,
        additionalConfig: AdditionalConfig,
    ): Flow<Any> {
        val specifyDeviceChannelId = additionalConfig.specifyDeviceChannelId

        return if (ioControlService != null && connector.isSupportingIOCommandable()) {
            connector.requestIO(
                ioControlService,
                SMsgAVIoctrlAVStream.StopAudio(specifyDeviceChannelId.toUInt()),
            ) {
                timeoutMS = additionalConfig.timeoutMS
                setDoOnDeviceChannelId(specifyDeviceChannelId)
            }
        } else if (ioControlService == null && connector.isSupportingJsonCommandable()) {
            connector.request1(
                AVCommand.stopAudio(),
            ) {
                timeoutMS = additionalConfig.timeoutMS
                setDoOnDeviceChannelId(specifyDeviceChannelId)
            }.map { }
        } else {
            flow {
                throw DittoError.RequiredParamNull("The start audio command cannot be send.")
            }
        }
    }
}
