/*
 * Routes IO control responses for one SDK channel into a flow. sendData finds the Resp whose id
 * matches the incoming type, parses the bytes and pushes a Success or Failed result into a shared
 * flow, and close pushes a Close marker. getResponseFlow turns those results back into values,
 * rethrowing parse failures and turning Close into a cancellation. When a collector's flow ends,
 * the register is marked completed.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.toHex
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion

/**
 * Register that receives a type from the device and converts it to the corresponding content.
 */
data class IOCtrlRegister(
    val sdkChannelId: Int,
    val notifyResponses: Set<IOCtrlStruct.Resp<*>>,
    val runningScopeContext: CoroutineContext = Dispatchers.IO,
) {
    /**
     * Set only by the onCompletion step in getResponseFlow, so it becomes true whether the flow
     * ended normally, with an error or by cancellation.
     */
    var isRequestCompleted = false
        private set
    /**
     * Replay of 1 lets a collector that subscribes after sendData still get the latest result.
     * With DROP_OLDEST, tryEmit drops old entries instead of failing or suspending.
     */
    private val _responseSTChannel by lazy {
        MutableSharedFlow<Result<*>>(
            replay = 1,
            extraBufferCapacity = 10,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    fun close() {
        _responseSTChannel.tryEmit(Result.Close)
    }

    fun sendData(type: Int, content: ByteArray): Boolean {
        // False means no registered Resp has this id, so the packet is not for this register.
        val resp = findResponse(type) ?: return false
        // A parse exception is captured as Failed here and only surfaces when a collector reaches
        // that result.
        val result = runCatching { resp.parseContent(content) }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Failed(it) }
        )
        return _responseSTChannel.tryEmit(result)
    }

    private fun findResponse(type: Int): IOCtrlStruct.Resp<*>? {
        return notifyResponses.find { it.id == type }
    }

    fun getResponseFlow(udid: String): Flow<*> {
        val flow = _responseSTChannel.asSharedFlow()
        return flow.map { result ->
            when (result) {
                is Result.Success -> {
                    result.r
                }
                is Result.Failed -> {
                    throw result.t
                }
                is Result.Close -> {
                    // Close ends collection as a cancellation carrying the udid rather than as a
                    // plain failure.
                    throw CancellationException("$udid: register close by service")
                }
            }
        }
            .flowOn(runningScopeContext)
            .onCompletion {
                isRequestCompleted = true
            }
    }

    override fun toString(): String {
        return "sending on avIndex:$sdkChannelId,\n" +
                "waiting for -> ${notifyResponses.joinToString { it.id.toHex() }}\n"
    }
}
