/*
 * Tracks one request and its replies on an SDK channel through two replaying shared flows, one for
 * the send result and one for parsed response data. Callers push the send outcome through
 * sendCMDACK or forceCloseRequest and raw bytes through sendData. getResponseFlow turns each send
 * outcome into an error, a single Unit, or the stream of parsed replies, and marks the command
 * completed when that flow ends.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.core.DittoError

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlin.coroutines.CoroutineContext

data class IOCtrlCommand<R>(
    val sdkChannelId: Int,
    val request: IOCtrlStruct.Req,
    val response: IOCtrlStruct.Resp<R>,
    val runningScopeContext: CoroutineContext = Dispatchers.IO,
) {

    var isRequestCompleted = false
        private set

    /**
     * replay = 1 keeps the latest send result, so a collector that subscribes after the ack still
     * receives it.
     */
    private val requestRetChannel = MutableSharedFlow<Result<Int>>(replay = 1)

    private val responseSTChannel = MutableSharedFlow<Result<R>>(replay = 1)

    fun sendCMDACK(ret: Int) {
        requestRetChannel.tryEmit(Result.Success(ret))
    }

    fun sendCMDACK(t: Throwable) {
        requestRetChannel.tryEmit(Result.Failed(t))
    }

    fun forceCloseRequest(ret: Int) {
        requestRetChannel.tryEmit(Result.Success(ret))
    }

    fun forceCloseRequest(t: Throwable) {
        requestRetChannel.tryEmit(Result.Failed(t))
    }

    fun sendData(content: ByteArray) {
        // Parse failures are emitted as Failed instead of thrown, so they surface to the collector
        // of getResponseFlow.
        val result = try {
            Result.Success(response.parseContent(content))
        } catch (t: Throwable) {
            Result.Failed(t)
        }
        responseSTChannel.tryEmit(result)
    }

    fun getResponseFlow(udid: String): Flow<R> {
        return requestRetChannel.asSharedFlow()
            .flatMapMerge { result ->
                if (result is Result.Success && result.r < 0) {
                    throw DittoError.SDK(result.r, "is the error in sendIOCtrl: ${request.print()}", udid)
                }
                if (result is Result.Failed) {
                    throw result.t
                }

                // An empty response emits a single Unit and ends without waiting for sendData.
                if (response is EmptyIOCtrlResponse) {
                    flow { emit(Unit as R) }
                } else {
                    responseSTChannel.asSharedFlow().map { r ->
                        when (r) {
                            is Result.Success -> r.r
                            is Result.Failed -> throw r.t
                            is Result.Close -> throw CancellationException("close by service")
                        }
                    }
                }
            }
            .flowOn(runningScopeContext)
            .onCompletion {
                // Runs when the flow ends normally, with an error, or on cancellation.
                isRequestCompleted = true
            }
    }

    override fun toString(): String =
        "sending on avIndex:$sdkChannelId,\ndoing with -> ${request.print(false)}\nwaiting for -> ${response.print("")}\n"
}
