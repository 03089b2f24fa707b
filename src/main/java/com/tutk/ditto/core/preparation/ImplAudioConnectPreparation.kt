/*
 * Sets up and tears down the speaker (talk-back) audio path to a device. It picks one of three
 * routes from two inputs: whether the device supports two-way streaming, and whether an IO control
 * service was supplied. accept returns a flow that emits the channel id audio should use, and
 * close follows the same three cases to stop the speaker. Without two-way streaming, a free SDK
 * channel is reserved and served. That channel is given back when setup fails and again in close.
 * A missing service in that case fails both methods with RequiredParamNull once the flow is
 * collected.
 */
package com.tutk.ditto.core.preparation

import com.tutk.ditto.api.iotc.AVCommand
import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.ioctr.SMsgAVIoctrlAVStream
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class ImplAudioConnectPreparation(
    private val ioControlService: IOControlService? = null,
) : AudioConnectPreparation {

    /**
     * A replay of 1 means a new subscriber first receives the most recent frame. Nothing in this
     * class emits to it.
     */
    override val audioDataChannel: MutableSharedFlow<AVFrame> = MutableSharedFlow(1)

    override fun accept(
        connectInfo: ConnectInfo,
        connector: Connector,
        additionalConfig: AdditionalConfig,
    ): Flow<Int> = let {
        val existChannelId = additionalConfig.specifyDeviceChannelId
        // This id is only logged. sendOnNewChannel reserves its own id through freeSdkChannelId.
        val audioChannelId = connectInfo.getSdkChannelId(existChannelId)
        logResult(
            connector.udid,
            "is supported 2-way: ${connectInfo.isSupportingTwoWayStreaming}, channel = $existChannelId -> $audioChannelId"
        )
        // The branches cover all four flag combinations. For example, one-way streaming with a
        // null service reaches else.
        when {
            !connectInfo.isSupportingTwoWayStreaming && ioControlService != null -> {
                sendOnNewChannel(existChannelId, ioControlService, connectInfo, connector)
            }
            connectInfo.isSupportingTwoWayStreaming && ioControlService != null -> {
                sendOnExistChannelWithIOCtrl(existChannelId, ioControlService, connector)
            }
            connectInfo.isSupportingTwoWayStreaming && ioControlService == null -> {
                sendOnExistChannel(existChannelId, connector)
            }
            else -> {
                flow<Int> {
                    // Throwing inside the flow builder delays the error until collection, so
                    // callers handle it like any other flow failure.
                    throw DittoError.RequiredParamNull("The one-way streaming needs ioCtrService.")
                }
            }
        }
    }

    override fun close(
        connectInfo: ConnectInfo,
        connector: Connector,
        existChannelId: Int,
        audioChannelIndex: Int,
    ): Flow<Any> = let {
        when {
            !connectInfo.isSupportingTwoWayStreaming && ioControlService != null -> {
                connector
                    .requestIO(
                        ioControlService,
                        SMsgAVIoctrlAVStream.StopSpeaker(audioChannelIndex.toUInt())
                    ) {
                        setDoOnDeviceChannelId(existChannelId)
                    }
                    .onCompletion {
                        // onCompletion runs after success, failure or cancellation. The reserved
                        // channel is therefore always released, and it is ceased only if it is
                        // still connected.
                        if (connectInfo.isAVChannelConnected(audioChannelIndex)) {
                            connector.tkCease { setDoOnDeviceChannelId(audioChannelIndex) }
                        }
                        connectInfo.releaseFreeSdkChannelId(audioChannelIndex)
                    }
            }
            connectInfo.isSupportingTwoWayStreaming && ioControlService != null -> {
                connector.requestIO(
                    ioControlService,
                    SMsgAVIoctrlAVStream.StopSpeaker(audioChannelIndex.toUInt())
                ) {
                    setDoOnDeviceChannelId(existChannelId)
                }
            }
            connectInfo.isSupportingTwoWayStreaming && ioControlService == null -> {
                // Without IO control, the stop goes as an AVCommand on the existing channel. Its
                // response is passed through unchecked, unlike sendOnExistChannel.
                connector.request1(AVCommand.stopSpeaker()) { setDoOnDeviceChannelId(existChannelId) }
            }
            else -> {
                flow<Any> {
                    throw DittoError.RequiredParamNull("The one-way streaming needs ioCtrService.")
                }
            }
        }
    }

    private fun sendOnNewChannel(
        existChannelId: Int,
        ioControlService: IOControlService,
        connectInfo: ConnectInfo,
        connector: Connector,
    ): Flow<Int> {
        // freeSdkChannelId can throw. Wrapping the exception in a flow keeps every error on the
        // returned flow instead of at call time.
        val audioChannelId = try {
            connectInfo.freeSdkChannelId
        } catch (e: Exception) {
            return flow<Int> { throw e }
        }
        return connector.requestIO(
            ioControlService,
            SMsgAVIoctrlAVStream.StartSpeaker(audioChannelId.toUInt())
        ) { setDoOnDeviceChannelId(existChannelId) }
            .onStart { logResult(connectInfo.udid, "sendOnNewChannel") }
            .catch {
                // Gives the SDK channel back if the start request fails, then rethrows.
                connectInfo.releaseFreeSdkChannelId(audioChannelId)
                throw it
            }
            .flatMapMerge {
                // After the start request succeeds, the reserved channel is served. A serve
                // failure also releases the channel before rethrowing. map then replaces each
                // emission with the reserved id.
                connector
                    .serve { setDoOnDeviceChannelId(audioChannelId) }
                    .catch {
                        connectInfo.releaseFreeSdkChannelId(audioChannelId)
                        throw it
                    }
            }
            .map { audioChannelId }
    }

    /**
     * The speaker starts on the channel already in use, so no SDK channel is reserved and close
     * only needs StopSpeaker.
     */
    private fun sendOnExistChannelWithIOCtrl(
        existChannelId: Int,
        ioControlService: IOControlService,
        connector: Connector,
    ): Flow<Int> = connector
        .requestIO(
            ioControlService,
            SMsgAVIoctrlAVStream.StartSpeaker(existChannelId.toUInt())
        ) { setDoOnDeviceChannelId(existChannelId) }
        .onStart { logResult("${connector.udid}:$existChannelId", "sendOnExistChannelWithIOCtrl") }
        .map { existChannelId }

    private fun sendOnExistChannel(
        existChannelId: Int,
        connector: Connector,
    ): Flow<Int> = connector
        .request1(AVCommand.startSpeaker()) {
            setDoOnDeviceChannelId(existChannelId)
        }
        .onStart { logResult("${connector.udid}:$existChannelId", "sendOnExistChannelWithIOCtrl") }
        .map {
            // A null statusCode also fails this check. It is reported as BadRequest(-1,
            // statusMsg), or BadRequest(-1, "unknown") when statusMsg is null too.
            if (it.statusCode != 200) {
                throw DittoError.BadRequest(it.statusCode ?: -1, it.statusMsg ?: "unknown")
            }
            existChannelId
        }
}
