/*
 * Prepares an audio session over a socket: accept asks the connector to connect using the Socket
 * execution sequence and the configured server URL, then emits the configured device channel id.
 * close disconnects with the same sequence and emits Unit. Both results are cold flows, so nothing
 * connects or disconnects until they are collected.
 */
package com.tutk.ditto.core.preparation

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import io.ktor.http.Url
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow

class ImplAudioSocketConnectPreparation : AudioConnectPreparation {
    /**
     * Replays the latest frame to each new collector.
     */
    override val audioDataChannel: MutableSharedFlow<AVFrame> = MutableSharedFlow(replay = 1)

    override fun accept(
        connectInfo: ConnectInfo,
        connector: Connector,
        additionalConfig: AdditionalConfig
    ): Flow<Int> =
        flow {
            connector.tkConnect {
                setExecutionSequence(ProtocolType.Socket)
                setSocketServerUrl(additionalConfig.socketConnectedServer ?: Url(""))
            }

            // Emitted only after tkConnect returns, and taken from the config rather than from the
            // connection.
            emit(additionalConfig.specifyDeviceChannelId)
        }

    override fun close(
        connectInfo: ConnectInfo,
        connector: Connector,
        existChannelId: Int,
        audioChannelIndex: Int
    ): Flow<Any> =
        flow {
            connector.tkDisconnect {
                setExecutionSequence(ProtocolType.Socket)
            }

            emit(Unit)
        }
}
