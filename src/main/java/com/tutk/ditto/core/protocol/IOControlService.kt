package com.tutk.ditto.core.protocol

import com.tutk.ditto.api.iotc.ioctr.IOCtrlRegister
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.IOCommandable
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.cancellation.CancellationException

interface IOControlService : IOCommandable {
    /**
     * Register IOCtrlHandler to start listening the IOCommand from server.
     * This operation will return a Flow that has been bound to the input
     * [IOCtrlRegister].
     * */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun register(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        register: IOCtrlRegister
    ): Flow<*> = flow {
        // The default flow emits one placeholder value and completes; implementations that deliver
        // real IOCommands must override register.
        emit(Any())
    }

    suspend fun start(sdkChannelId: Int)

    /**
     * Unlike start, this is not a suspend function, so it can be called from non-coroutine code.
     */
    fun forceStopCurrentCommand(sdkChannelId: Int)

    fun close(sdkChannelId: Int)

    fun closeAll()
}
