/*
 * Declares how an audio connection is opened and torn down. accept returns a Flow of Int built
 * from connection info, a connector and extra config. close takes an existing channel id and an
 * audio channel index. Received frames travel through audioDataChannel, and two companion
 * factories build the concrete variants.
 */
package com.tutk.ditto.core.preparation

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

interface AudioConnectPreparation {
    /**
     * Exposed as mutable, so callers can both emit into it and collect from it through this
     * interface.
     */
    val audioDataChannel: MutableSharedFlow<AVFrame>

    companion object {
        fun createAudioAvConnectPreparation(ioControlService: IOControlService? = null): ImplAudioConnectPreparation = ImplAudioConnectPreparation(ioControlService)

        fun createAudioSocketConnectPreparation(): ImplAudioSocketConnectPreparation = ImplAudioSocketConnectPreparation()
    }

    fun accept(
        connectInfo: ConnectInfo,
        connector: Connector,
        additionalConfig: AdditionalConfig,
    ): Flow<Int>

    fun close(
        connectInfo: ConnectInfo,
        connector: Connector,
        existChannelId: Int,
        audioChannelIndex: Int,
    ): Flow<Any>
}
