/*
 * Wraps a DeviceConnectInfo and a replaceable DeviceProtocol, and exposes each protocol operation
 * as a cold Flow. When the flow is collected, it checks whether the protocol implements the needed
 * capability interface and throws a DittoError if it does not. Nebula start and bind, and IOTC
 * login, run under withTimeout using AdditionalConfig.timeoutMS, and a timeout becomes
 * DittoError.EmissionTimeout. Two background jobs on Dispatchers.IO repeat an alive check and a
 * listen-then-login cycle. Status codes from start and from the alive check are pushed into
 * connectorLatestState, which callers see as latestStateSubject.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.deviceProtocol.DeviceAvapiJsonCommandProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceAvapiProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceIotcProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceNebulaCommandProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceNebulaProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.deviceProtocol.DeviceSoundable
import com.tutk.ditto.core.deviceProtocol.DeviceStreamable
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

open class DeviceConnector(
    internal val info: DeviceConnectInfo,
    internal var protocol : DeviceProtocol?
){
    /**
     * Job that periodically checks whether the device session is alive.
     */
    private var routineCheckingJob: Job? = null
    /**
     * Job that keeps listening for the device's ready state.
     */
    internal var routineListeningJob: Job? = null

    /**
     * The default for routineCheckSession is 10 * 1000 = 10,000 ms. That value becomes timeoutMS,
     * which iotcCheckAlive uses as the pause between checks.
     */
    private val delayCheckingTimeMs: Long = 10 * 1000L

    private val isActing = atomic(false)
    /**
     * Set with getAndSet in tkDisconnect, so when calls overlap only the first caller reaches
     * protocol.disconnect.
     */
    private val isDisconnecting = atomic(false)

    /**
     * A PublishSubject does not replay, so subscribers see only codes emitted after they
     * subscribe. start pushes each bind code here, and routineCheckSession pushes the first
     * element of each alive-check pair.
     */
    internal val connectorLatestState = PublishSubject.create<Int>()

    @PublishedApi
    internal val `access$info`: DeviceConnectInfo
        get() = info

    @PublishedApi
    internal val `access$protocol`: DeviceProtocol?
        get() = protocol

    /**
     * isSameProtocolAs reads the type stored in info, while isSupportingProtocol asks the protocol
     * object, so both are updated together to keep them consistent.
     */
    internal fun changeProtocol(protocolType: DeviceProtocolType, protocol: DeviceProtocol?){
        info.supportProtocolType = protocolType
        this.protocol = protocol
    }

    val latestStateSubject: Subject<Int> = connectorLatestState
    val udid: String
        get() = info.udid

    val nebulaCtx: Long
        get() = info.nebulaContext

    fun updateAVConnectPassword(newPassword: String) {
        info.updateAVConnectPassword(newPassword)
    }
    fun isSameProtocolAs(protocolType: DeviceProtocolType): Boolean = info.supportProtocolType == protocolType

    /**
     * Returns false when no protocol is set.
     */
    fun isSupportingProtocol(protocolType: DeviceProtocolType.SingleProtocol): Boolean =
        protocol?.isSupportingType(protocolType) ?: false

    @Throws(CancellationException::class, DittoError::class)
    internal suspend fun tkDisconnect(setConfig: (AdditionalConfig.() -> Unit)) {
        // getAndSet returns the previous flag. If a disconnect is already running, this call only
        // logs and returns normally, without waiting for the first one.
        if (isDisconnecting.getAndSet(true)) {
            logResult(info.udid, "is already in disconnecting process.")
            return
        }

        val additionalConfig = AdditionalConfig().apply(setConfig)
        try {
            // A null protocol skips the call, but the finally block still clears both flags.
            protocol?.disconnect(info, additionalConfig)
        } finally {
            // Reset whether protocol.disconnect returns normally or throws.
            isDisconnecting.value = false
            isActing.value = false
        }
    }

    /**
     * Cold flow: the response is forwarded only when collected, and then the connector itself is
     * emitted so calls can be chained.
     */
    fun setNebulaResponse(response: CommandResponse): Flow<DeviceConnector> = flow {
        tkDeviceNebulaResponse(response)
        emit(this@DeviceConnector)
    }

    fun setAVResponse(response: CommandResponse): Flow<DeviceConnector> = flow {
        tkDeviceAVResponse(response)
        emit(this@DeviceConnector)
    }

    val isStartAudioing: Boolean
        get() = info.isStartAudio()

    val isStartStreaming: Boolean
        get() = info.isStartVideo()

    fun startAudio(avIndex: Int) {
        info.startAudio(avIndex)
    }

    fun stopAudio(avIndex: Int) {
        info.stopAudio(avIndex)
    }

    fun startVideo(avIndex: Int) {
        info.startVideo(avIndex)
    }

    fun stopVideo(avIndex: Int) {
        info.stopVideo(avIndex)
    }

    fun sendAudioStreaming(
        audioDataChannel: MutableSharedFlow<AVFrame>,
        avFrameSource: (MutableSharedFlow<AVFrame>) -> Unit,
        setConfig: (AdditionalConfig.() -> Unit) = {},
    ): Flow<Boolean> = flow {
        // protocol is a mutable property, so it is cast explicitly after the type check instead of
        // being smart-cast.
        if (protocol is DeviceSoundable) {
            var error: Throwable? = null
            // Built once per collection, so each collection applies setConfig to a fresh
            // AdditionalConfig.
            val additionalConfig = AdditionalConfig().apply(setConfig)

            (protocol as DeviceSoundable).sendAudio(info, additionalConfig, audioDataChannel.asSharedFlow())
                .onStart { avFrameSource(audioDataChannel) }
                .catch { cause -> error = cause }
                .collect()

            // An upstream failure is stored by catch and rethrown here, so the returned flow fails
            // with that cause and emits true only if sendAudio completes normally.
            error?.let { throw it }

            emit(true)
            return@flow
        }

        throw DittoError.IllegalArgument("this protocol is not supported DeviceSoundable.")
    }

    fun sendVideoStreaming(
        videoDataChannel: MutableSharedFlow<AVFrame>,
        avFrameSource: (MutableSharedFlow<AVFrame>) -> Unit,
        setConfig: (AdditionalConfig.() -> Unit) = {},
    ): Flow<Boolean> = flow {
        // Same sequence as sendAudioStreaming: onStart hands the channel to avFrameSource before
        // sendVideo's flow is collected, and a stored error is rethrown before true is emitted.
        if (protocol is DeviceStreamable) {
            var error: Throwable? = null
            val additionalConfig = AdditionalConfig().apply(setConfig)

            (protocol as DeviceStreamable).sendVideo(info, additionalConfig, videoDataChannel.asSharedFlow())
                .onStart { avFrameSource(videoDataChannel) }
                .catch { cause -> error = cause }
                .collect()

            error?.let { throw it }

            emit(true)
            return@flow
        }

        throw DittoError.IllegalArgument("this protocol is not supported DeviceSoundable.")
    }

    /**
     * Only a DeviceNebulaCommandProtocol accepts the response. Any other protocol, including null,
     * throws InitialCoding.
     */
    private suspend fun tkDeviceNebulaResponse(response: CommandResponse) {
        when (protocol) {
            is DeviceNebulaCommandProtocol -> (protocol as DeviceNebulaCommandProtocol).setNebulaResponse(response)
            else -> throw DittoError.InitialCoding("this protocol is not support the binding function!")
        }
    }

    /**
     * Only a DeviceAvapiJsonCommandProtocol accepts the response. Any other protocol, including
     * null, throws InitialCoding.
     */
    private suspend fun tkDeviceAVResponse(response: CommandResponse) {
        when (protocol) {
            is DeviceAvapiJsonCommandProtocol -> (protocol as DeviceAvapiJsonCommandProtocol).setAVJsonResponse(response)
            else -> throw DittoError.InitialCoding("this protocol is not support the binding function!")
        }
    }

    /**
     * Nothing happens until the flow is collected. The connector is emitted after tkDisconnect
     * returns, and an error thrown by protocol.disconnect fails the flow.
     */
    fun disconnect(setConfig: (AdditionalConfig.() -> Unit) = {}): Flow<DeviceConnector> = flow {
        tkDisconnect(setConfig)
        emit(this@DeviceConnector)
    }

    @Throws(DittoError::class, CancellationException::class)
    internal suspend fun <R: Any> tkNebulaBind(additionalConfig: AdditionalConfig): Flow<R> = flow {
        if (protocol is DeviceNebulaProtocol) {
            emit((protocol as DeviceNebulaProtocol).bind(info, additionalConfig))
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    @Throws(DittoError::class, CancellationException::class)
    internal suspend fun <R: Any> tkNebulaStart(additionalConfig: AdditionalConfig): Flow<R> = flow {
        if (protocol is DeviceNebulaProtocol) {
            emit((protocol as DeviceNebulaProtocol).start(info, additionalConfig))
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the start function!")
    }

    @Throws(DittoError::class, CancellationException::class)
    internal suspend fun <R: Any> tkIotcLogin(additionalConfig: AdditionalConfig): Flow<R> = flow {
        if (protocol is DeviceIotcProtocol) {
            emit( (protocol as DeviceIotcProtocol).login(info, additionalConfig) )
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    /**
     * Emits the result of the IOTC protocol's listen call.
     */
    @Throws(DittoError::class, CancellationException::class)
    private suspend fun <R: Any> tkIotcListen(additionalConfig: AdditionalConfig): Flow<R> = flow {
        if (protocol is DeviceIotcProtocol) {
            emit( (protocol as DeviceIotcProtocol).listen(info,additionalConfig) )
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    @Throws(DittoError::class, CancellationException::class)
    private suspend fun tkIotcCheckAlive(additionalConfig: AdditionalConfig): Flow<Pair<Int, AliveState>> = flow {
        if (protocol is DeviceIotcProtocol) {
            emit((protocol as DeviceIotcProtocol).checkAlive(info, additionalConfig))
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    @Throws(DittoError::class, CancellationException::class)
    internal suspend fun <R: Any> tkAvServerStart(additionalConfig: AdditionalConfig): Flow<R> = flow {
        if (protocol is DeviceAvapiProtocol) {
            emit((protocol as DeviceAvapiProtocol).serverStart(info, additionalConfig))
            return@flow
        }

        throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    /**
     * Builds the config from setConfig and defers to nebulaBind, with R inferred as Int.
     */
    suspend fun bind(setConfig: (AdditionalConfig.() -> Unit) = {}): Flow<Int> {
        val config = AdditionalConfig().apply(setConfig)
        return nebulaBind(config)
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private suspend fun <R: Any> nebulaBind(additionalConfig: AdditionalConfig): Flow<R> {
        // The capability check runs again here, so a wrong protocol fails before the timeout
        // starts.
        return flow<R> {
            if (protocol !is DeviceNebulaProtocol) {
                throw DittoError.InitialCoding("this protocol is not support the binding function!")
            }

            var result: R? = null
            // withTimeout cancels the inner collection after timeoutMS. For example, with
            // timeoutMS 5000 and a bind that needs 6000 ms, the TimeoutCancellationException is
            // caught below and rethrown as EmissionTimeout(udid). Other errors pass through
            // unchanged.
            withTimeout(additionalConfig.timeoutMS) {
                tkNebulaBind<R>(additionalConfig).collect { value -> result = value }
            }
            // Emits only when the inner flow produced a value. If it produced none, the flow
            // completes empty.
            result?.let { emit(it) }
        }.catch { cause ->
            when (cause) {
                is TimeoutCancellationException -> throw DittoError.EmissionTimeout(udid)
                else -> throw cause
            }
        }
    }

    /**
     * The code emitted by nebulaStart is discarded. Each start result triggers a bind with the
     * same config, so the whole call can take up to twice timeoutMS, and each bind code is also
     * published to connectorLatestState.
     */
    suspend fun start(setConfig: (AdditionalConfig.() -> Unit) = {}): Flow<Int> {
        val config = AdditionalConfig().apply(setConfig)
        return nebulaStart<Int>(config)
            .flatMapMerge { _: Int -> nebulaBind<Int>(config) }
            .onEach { code: Int -> connectorLatestState.onNext(code) }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private suspend fun <R: Any> nebulaStart(additionalConfig: AdditionalConfig): Flow<R> {
        return flow<R> {
            if (protocol !is DeviceNebulaProtocol) {
                throw DittoError.InitialCoding("this protocol is not support the binding function!")
            }

            var result: R? = null
            // Same timeout handling as nebulaBind, applied to start.
            withTimeout(additionalConfig.timeoutMS) {
                tkNebulaStart<R>(additionalConfig).collect { value -> result = value }
            }
            result?.let { emit(it) }
        }.catch { cause ->
            when (cause) {
                is TimeoutCancellationException -> throw DittoError.EmissionTimeout(udid)
                else -> throw cause
            }
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal suspend fun <R: Any> iotcLogin(additionConfig: AdditionalConfig): Flow<R> {
        return flow<R> {
            if (protocol !is DeviceIotcProtocol) {
                throw DittoError.InitialCoding("this protocol is not support the iotcLogin function!")
            }

            var result: R? = null
            // Same timeout handling as nebulaBind, applied to login. routineListen calls this
            // after every listen result.
            withTimeout(additionConfig.timeoutMS) {
                tkIotcLogin<R>(additionConfig).collect { value -> result = value }
            }
            result?.let { emit(it) }
        }.catch { cause ->
            when (cause) {
                is TimeoutCancellationException -> throw DittoError.EmissionTimeout(udid)
                else -> throw cause
            }
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private suspend fun <R: Any> iotcListen(additionConfig: AdditionalConfig): Flow<R> {
        return flow<R> {
            if (protocol !is DeviceIotcProtocol) {
                throw DittoError.InitialCoding("this protocol is not support the binding function!")
            }

            // Declared outside the loop, so the value from one pass stays available in the next.
            var result: R? = null
            // This loop runs while the collecting coroutine is active. Each pass calls listen again; a
            // pass that throws ends the flow and is handled by retryWhen in routineListen.
            while (currentCoroutineContext().isActive) {
                tkIotcListen<R>(additionConfig)
                    .onEach { value -> result = value }
                    .collect { }
                result?.let { emit(it) }
            }

        }.catch { cause ->
            when (cause) {
                is TimeoutCancellationException -> throw DittoError.EmissionTimeout(udid)
                else -> throw cause
            }
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private suspend fun iotcCheckAlive(additionConfig: AdditionalConfig): Flow<Pair<Int, AliveState>> {
        // Runs until the collecting job is cancelled or a check throws. There is no retry, so one
        // failure ends the alive checking started by routineCheckSession.
        return flow<Pair<Int, AliveState>> {
            if (protocol !is DeviceIotcProtocol) {
                throw DittoError.InitialCoding("this protocol is not support the binding function!")
            }

            var result: Pair<Int, AliveState>? = null
            // The loop condition reads the collecting coroutine's own active state, so it ends
            // once that job is cancelled.
            while (currentCoroutineContext().isActive) {
                tkIotcCheckAlive(additionConfig)
                    .onEach { value -> result = value }
                    .collect { }
                result?.let { emit(it) }

                // The pause comes after each check. With the 10,000 ms default, checks start about
                // 10 s apart plus however long each check takes.
                delay(additionConfig.timeoutMS)
            }

        }.catch { cause ->
            when (cause) {
                is TimeoutCancellationException -> throw DittoError.EmissionTimeout(udid)
                else -> throw cause
            }
        }
    }

    /**
     * Any earlier checking job is cancelled first, so repeated calls leave at most one job started
     * by this method.
     */
    fun routineCheckSession(timeoutMs: Long = delayCheckingTimeMs) {
        stopRoutineCheck()

        // The job runs in a new scope with no parent, so it keeps running until stopRoutineCheck
        // cancels it or the loop ends.
        routineCheckingJob = CoroutineScope(Dispatchers.IO).launch {
            val config = AdditionalConfig().apply { this.timeoutMS = timeoutMs }
            iotcCheckAlive(config)
                .onEach { _: Pair<Int, AliveState> -> }
                .onEach { pair: Pair<Int, AliveState> -> connectorLatestState.onNext(pair.first) }
                .catch { }
                .collect()
        }
    }

    /**
     * Cancels any earlier listening job before starting a new one.
     */
    internal fun routineListen(additionalConfig: AdditionalConfig) {
        stopRoutineListen()

        routineListeningJob = CoroutineScope(Dispatchers.IO).launch {
            // The listen config copies only timeoutMS, while login receives the caller's full
            // additionalConfig.
            val config = AdditionalConfig().apply { timeoutMS = additionalConfig.timeoutMS }
            // Login is collected inside onEach, so listen is not called again until that login
            // finishes or fails.
            iotcListen<Any>(config)
                .onEach { _: Any -> }
                .onEach { _: Any -> iotcLogin<Any>(additionalConfig).collect() }
                .retryWhen { _: Throwable, _: Long -> routineListeningJob?.isActive == true }
                .catch { }
                .collect()
        }
    }

    /**
     * Cancels the job and clears the field, which also ends retryWhen's retries. Does nothing when
     * no job is running.
     */
    fun stopRoutineListen() {
        routineListeningJob?.cancel()
        routineListeningJob = null
    }

    fun stopRoutineCheck() {
        routineCheckingJob?.cancel()
        routineCheckingJob = null
    }
}
