/*
 * Wraps one device's connection info and an optional protocol implementation, and turns binding,
 * connecting, reconnecting, disconnecting, alive checks, JSON commands, IO-control commands and
 * audio streaming into suspend calls and cold Flows. The tk-prefixed suspend methods do the work
 * by handing info and a freshly built AdditionalConfig to the protocol, but only when the protocol
 * implements the needed attribute interface (Bindable, JsonCommandable, Soundable, AVServable, or
 * IOCommandable for the IO path). The Flow-returning wrappers call those methods when collected
 * and emit the connector or the result. Two atomic flags are shared: isActing lets only one
 * connect or reconnect run at a time, and isDisconnecting makes connects return early and turns
 * away a second disconnect. IO requests pick an SDK channel id from the supported protocol, log
 * through logRequest, and may trigger a disconnect through checkRequestError on SDK errors.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.general.SpeakerFormat
import com.tutk.ditto.api.iotc.ioctr.EmptyIOCtrlRequest
import com.tutk.ditto.api.iotc.ioctr.EmptyIOCtrlResponse
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.api.iotc.ioctr.IOCtrlRegister
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logRequestEnd
import com.tutk.ditto.core.logRequestFailed
import com.tutk.ditto.core.logRequestStart
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.preparation.AudioConnectPreparation
import com.tutk.ditto.core.preparation.ImplAudioReceivePreparation
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AVServable
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.protocol.attribute.IOCommandable
import com.tutk.ditto.core.protocol.attribute.JsonCommandable
import com.tutk.ditto.core.protocol.attribute.Soundable
import com.tutk.ditto.core.utils.timeout
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Every method reads protocol again on each call, so a swap through changeProtocol affects all
 * later capability checks and requests; a null protocol makes most operations no-ops or errors
 * rather than crashes.
 */
open class Connector(
    internal val info: ConnectInfo,
    internal var protocol: Protocol?
) {
    /**
     * Polling interval in milliseconds used by tkConnect and tkReconnect while another connect or
     * reconnect holds isActing.
     */
    private val delayCheckingTimeMs = 100L
    /**
     * True while a connect or reconnect owns this connector; taken with compareAndSet and always
     * cleared in a finally block, so a failed or cancelled attempt still releases it.
     */
    private val isActing = atomic(false)
    /**
     * True while tkDisconnect runs; connect and reconnect check it before and during their wait
     * and then return without acting, and a second disconnect returns at once.
     */
    private val isDisconnecting = atomic(false)

    // exposed for inline callers
    @PublishedApi
    internal val `access$protocol`: Protocol?
        get() = protocol

    @PublishedApi
    internal val `access$info`: ConnectInfo
        get() = info

    /**
     * Updates the stored protocol type and the implementation together, so isSameProtocolAs and
     * isProtocolConnected, which read info.supportProtocolType, match the protocol used for
     * requests.
     */
    internal fun changeProtocol(protocolType: ProtocolType, protocol: Protocol?) {
        this.info.supportProtocolType = protocolType
        this.protocol = protocol
    }

    val udid: String get() = info.udid

    val credential: String get() = info.credential

    val nebulaCtx: Long get() = info.nebulaContext

    /**
     * Null when info marks the device as having no auth key; otherwise the credential itself is
     * returned as the key.
     */
    val authKey: String?
        get() = if (info.isNoAuthKey) null else info.credential

    /**get the sdk session id of IOTC*/
    val iOTCConnectInfo: Int get() = info.sdkSessionId

    fun getAvConnectInfo(deviceChannelId: Int): AVConnectInfo =
        info.getAVConnectInfo(deviceChannelId)

    /**
     * A plain cast, so reading this throws ClassCastException if the info object is not a
     * ConnectionState.
     */
    val innerConnectState: ConnectionState get() = info as ConnectionState

    fun updateAVConnectPassword(newPassword: String) {
        info.updateAVConnectPassword(newPassword)
    }

    /**
     * Any value of -1 or lower removes the mapping instead of storing it; for example (2, -1)
     * drops device channel 2's entry, while (2, 5) maps device channel 2 to SDK channel 5.
     */
    fun updateAVConnectInfo(deviceChannelId: Int, sdkChannelId: Int) {
        if (sdkChannelId <= -1) {
            info.removeSdkChannelId(deviceChannelId)
        } else {
            info.saveSdkChannelId(deviceChannelId, sdkChannelId)
        }
    }

    @get:Throws(DittoError.IllegalArgument::class)
    val iOTCFreeChannel: Int get() = info.freeSdkChannelId

    fun setSupportingTwoWayStreaming(isEnable: Boolean) {
        info.isSupportingTwoWayStreaming = isEnable
    }

    /**get gatt callback id. It is not a common api*/
    val gattCallbackId: Int? get() = info.bleGattCallbackSubject?.id
    /**
     * Returns the StateFlow object held by info, not a snapshot, so values written through it
     * change the connection state that info holds.
     */
    val gattConnectionStateSubject: MutableStateFlow<Int> get() = info.bleGattConnectState
    /**
     * Check if a protocol is connected
     *
     * 检查协议是否已经连接
     */
    fun isProtocolConnected(): Boolean {
        // A composite type counts as connected only when every member is; fold with `and` checks
        // all members, and an empty member list yields true. Example: Nebula connected but AV not
        // gives false.
        return when (val type = info.supportProtocolType) {
            is ProtocolType.SingleProtocol -> {
                isSingleProtocolConnected(type)
            }
            is ProtocolType.CompositeProtocol -> {
                type.singleProtocols
                    .map { isSingleProtocolConnected(it) }
                    .fold(true) { accumulator, b -> accumulator and b }
            }
        }
    }

    /**
     * Check if a protocol is connected
     *
     * 检查协议是否已经连接
     */
    fun isProtocolConnected(protocolType: ProtocolType): Boolean {
        // Unlike the overload above, unsupported members are filtered out before checking, so a
        // composite whose members are all unsupported yields true, while an unsupported single
        // type always yields false.
        return when (protocolType) {
            is ProtocolType.SingleProtocol -> {
                isSupportingProtocol(protocolType) && isSingleProtocolConnected(protocolType)
            }
            is ProtocolType.CompositeProtocol -> {
                protocolType.singleProtocols
                    .filter { isSupportingProtocol(it) }
                    .map { isSingleProtocolConnected(it) }
                    .fold(true) { accumulator, b -> accumulator and b }
            }
        }
    }

    /**
     * Maps each single type to the matching connectivity query on info; AV is judged only by
     * device channel 0, and any type not listed counts as disconnected.
     */
    private fun isSingleProtocolConnected(protocolType: ProtocolType.SingleProtocol): Boolean {
        return when (protocolType) {
            ProtocolType.Nebula -> {
                info.isNebulaConnected()
            }
            ProtocolType.IOTC, ProtocolType.IOTCRental -> {
                info.isIOTCConnected()
            }
            ProtocolType.AV -> {
                info.isAVChannelConnected(0)
            }
            ProtocolType.NebulaBLE -> {
                info.isGATTConnected()
            }
            ProtocolType.NebulaLan -> {
                info.isNebulaLanTCPConnected
            }
            ProtocolType.Tunnel -> {
                info.isTunnelConnected
            }
            ProtocolType.Socket -> {
                info.isSocketClientConnected()
            }
            else -> false
        }
    }

    /**
     * Check if the protocol is same to the one set to this connector
     *
     * 检查协议是否和connector中的协议一致
     *
     * @return Boolean
     */
    fun isSameProtocolAs(protocolType: ProtocolType): Boolean {
        // Plain equality with the stored type, which changeProtocol updates; nothing is queried on
        // the protocol itself.
        return info.supportProtocolType == protocolType
    }

    /**
     * Check if targeted protocol is supported
     *
     * 检查当前connector是否支持本次调用需要的协议
     *
     * @param protocolType ProtocolType.SingleProtocol
     * @return Boolean
     */
    fun isSupportingProtocol(protocolType: ProtocolType.SingleProtocol): Boolean {
        // A null protocol supports nothing.
        return protocol?.isSupportingType(protocolType) ?: false
    }

    /**check if this connector supporting send the IOCommand*/
    fun isSupportingIOCommandable(): Boolean {
        // Comparing with true makes a null protocol count as not supporting the attribute.
        return protocol?.isSupportingAttribute(IOCommandable::class) == true
    }

    /**check if this connector supporting request json*/
    fun isSupportingJsonCommandable(): Boolean {
        return protocol?.isSupportingAttribute(JsonCommandable::class) == true
    }

    /**
     * The binding it self
     *
     * 自行绑定设备
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     */
    @Throws(CancellationException::class, DittoError::class)
    internal suspend fun tkBind(setConfig: AdditionalConfig.() -> Unit) {
        (protocol as? Bindable)?.let {
            // The config is built fresh from setConfig; a null protocol or one that is not
            // Bindable ends up in the elvis branch and throws InitialCoding.
            it.bind(info, AdditionalConfig().apply(setConfig))
        } ?: throw DittoError.InitialCoding("this protocol is not support the binding function!")
    }

    /**
     * The connection of device
     *
     * 连接设备
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun tkConnect(setConfig: AdditionalConfig.() -> Unit) {
        // A connect asked for during a disconnect is dropped: the method returns normally, so
        // connect() still emits the connector even though nothing was connected.
        if (isDisconnecting.value) {
            logResult(info.udid, "is already in disconnecting process.")
            return
        }
        // Only one connect or reconnect may run at a time on this connector; the rest poll every
        // delayCheckingTimeMs (100 ms) until the flag is free. If the coroutine is cancelled while
        // waiting, it throws without taking or clearing the flag.
        while (!isActing.compareAndSet(false, true)) {
            currentCoroutineContext().ensureActive()
            //waiting for the other thread finish action on this.
            if (isDisconnecting.value) {
                logResult(
                    info.udid,
                    "is already in disconnecting process."
                )
                return
            }
            logResult(
                info.udid,
                "waiting for the other thread finish action on this connector."
            )
            delay(delayCheckingTimeMs)
        }
        // The config is built only after the flag is held, so setConfig runs once for the attempt
        // that actually proceeds.
        val config = AdditionalConfig().apply(setConfig)
        try {
            // With a null protocol this does nothing, yet the call still returns normally.
            protocol?.connect(info, config)
        } finally {
            isActing.value = false
        }
    }

    /**
     * The reconnection of device
     *
     * 重连设备
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun tkReconnect(setConfig: AdditionalConfig.() -> Unit) {
        // Same guard and polling as tkConnect; both share isActing, so a reconnect waits for a
        // running connect and the other way round.
        if (isDisconnecting.value) {
            logResult(info.udid, "is already in disconnecting process.")
            return
        }
        while (!isActing.compareAndSet(false, true)) {
            currentCoroutineContext().ensureActive()
            //waiting for the other thread finish action on this.
            if (isDisconnecting.value) {
                logResult(
                    info.udid,
                    "is already in disconnecting process."
                )
                return
            }
            logResult(
                info.udid,
                "waiting for the other thread finish action on this connector."
            )
            delay(delayCheckingTimeMs)
        }
        val config = AdditionalConfig().apply(setConfig)
        try {
            // With a null protocol this does nothing and returns normally.
            protocol?.reconnect(info, config)
        } finally {
            isActing.value = false
        }
    }

    /**
     * The disconnection of device
     *
     * 断开设备
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     */
    @Throws(CancellationException::class, DittoError::class)
    internal suspend fun tkDisconnect(setConfig: AdditionalConfig.() -> Unit) {
        // getAndSet claims the flag atomically, so of two concurrent calls only one disconnects;
        // it does not wait for isActing, so a disconnect can run while a connect is in progress.
        if (isDisconnecting.getAndSet(true)) {
            logResult(info.udid, "is already in disconnecting process.")
            return
        }
        val config = AdditionalConfig().apply(setConfig)
        // The flag is cleared even if disconnect throws, so later calls still run.
        try {
            protocol?.disconnect(info, config)
        } finally {
            isDisconnecting.value = false
        }
    }

    /**
     * Check status of connection
     *
     * 检查连接状态
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     * @return AliveState
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun tkCheckAlive(setConfig: AdditionalConfig.() -> Unit = {}): AliveState {
        // A null protocol is reported as NEED_RECONNECT rather than as an error.
        val config = AdditionalConfig().apply(setConfig)
        return protocol?.checkAlive(info, config)
            ?: AliveState.NEED_RECONNECT
    }

    /**
     * Request a command
     *
     * 请求发送指令
     *
     * @param request CommandRequest
     * @return R
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend inline fun <reified R: CommandResponse> tkRequest(
        request: CommandRequest,
        noinline setConfig: AdditionalConfig.() -> Unit
    ): R {
        // The reified R becomes R::class, which the KClass overload then requires to equal the
        // request's declared response class exactly.
        return tkRequest(request, R::class, setConfig)
    }

    /**
     * Request a command with java/kotlin
     *
     * 请求发送指令
     *
     * @param request CommandRequest
     * @param response KClass<R>
     * @return R
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R: CommandResponse> tkRequest(
        request: CommandRequest,
        response: KClass<R>,
        setConfig:  AdditionalConfig.() -> Unit
    ): R {
        // Throws when the protocol does not support the request's protocol type or is not
        // JsonCommandable; a null protocol skips the first test but fails the second.
        if (protocol?.isSupportingType(request.protocolType) == false || !isSupportingJsonCommandable()) {
            throw DittoError.RequiredParamNull("This connector cannot use the protocol ${request.protocolType}!")
        }
        // Exact class comparison: passing a supertype or subtype of the declared response class
        // fails, even when an instance would fit.
        if (response != request.responseKType.classifier) {
            throw DittoError.IllegalArgument("the response class type($response) is not same as real class(${request.responseKType.classifier}) you need!")
        }
        // The cast cannot fail because JsonCommandable support was checked above;
        // setExecutionSequence is applied before the caller's block, so setConfig runs after it on
        // the same config.
        val result = (protocol as JsonCommandable).request(
            info,
            AdditionalConfig()
                .setExecutionSequence(request.protocolType)
                .apply(setConfig),
            request.toString(),
            response
        )
        // A null result from the protocol becomes a JsonParsing error.
        return result ?: throw DittoError.JsonParsing("$result cannot be cast to $response")
    }

    /**
     * Request a command with json
     *
     * 请求发送一个json指令
     *
     * @param command String
     * @param responseClazz KClass<R>
     * @return R
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : CommandResponse> tkRequest(
        command: String,
        responseClazz: KClass<R>
    ): R {
        // Performs no protocol-type or response-class checks and uses a default config; a null
        // protocol, a protocol that is not JsonCommandable, or a null result all end in
        // RequiredParamNull.
        return (protocol as? JsonCommandable)?.request(
            info,
            AdditionalConfig(),
            command,
            responseClazz
        ) ?: throw DittoError.RequiredParamNull("Cannot use the protocol!")
    }

    /**
     * The binding it self
     *
     * 自行绑定设备
     *
     * @return Flow<Connector>
     */
    fun bind(setConfig: AdditionalConfig.() -> Unit): Flow<Connector> {
        // Cold flow: nothing is bound until collection, and each collection binds again.
        return flow {
            tkBind(setConfig)
            emit(this@Connector)
        }
    }

    /**
     * The connection of device
     *
     * 连接设备
     *
     * @return Flow<Connector>
     */
    fun connect(setConfig: AdditionalConfig.() -> Unit = {}): Flow<Connector> {
        // Each collection starts a new tkConnect; the connector is emitted even when tkConnect
        // returned early because a disconnect was running.
        return flow {
            tkConnect(setConfig)
            emit(this@Connector)
        }
    }

    /**
     * The reconnection of device
     *
     * 重连设备
     *
     * @return Flow<Connector>
     */
    fun reconnect(setConfig: AdditionalConfig.() -> Unit = {}): Flow<Connector> {
        return flow {
            tkReconnect(setConfig)
            emit(this@Connector)
        }
    }

    /**
     * The disconnection of device
     *
     * 断开设备
     *
     * @return Flow<Connector>
     */
    fun disconnect(setConfig: AdditionalConfig.() -> Unit = {}): Flow<Connector> {
        return flow {
            tkDisconnect(setConfig)
            emit(this@Connector)
        }
    }

    /**
     * Check status of connection
     *
     * 检查连接状态
     *
     * @return Flow<AliveState>
     */
    fun checkAlive(setConfig:  AdditionalConfig.() -> Unit = {}): Flow<AliveState> {
        return flow {
            emit(tkCheckAlive(setConfig))
        }
    }

    /**
     * Request a command with kotlin (easy)
     *
     * 请求发送指令
     *
     * @param cmdRequest CommandRequest
     * @return Flow<R>
     */
    inline fun <reified R : CommandResponse> request(cmdRequest: CommandRequest, noinline setConfig: AdditionalConfig.() -> Unit = {}): Flow<R> =
        flow { emit(tkRequest<R>(cmdRequest, setConfig)) }

    /**
     * Request a command with kotlin
     *
     * 请求发送指令
     *
     * @param cmdRequest CommandRequest
     * @param cmdResponse KClass<R>
     * @return Flow<R>
     */
    fun <R : CommandResponse> request(cmdRequest: CommandRequest, cmdResponse: KClass<R>, setConfig: AdditionalConfig.() -> Unit = {}): Flow<R> {
        return flow { emit(tkRequest(cmdRequest, cmdResponse, setConfig)) }
    }

    /**
     * Request a command with kotlin
     *
     * 请求发送指令
     *
     * @param cmdRequest CommandRequest
     * @return Flow<CommandResponse>
     */
    fun request1(cmdRequest: CommandRequest, setConfig: AdditionalConfig.() -> Unit = {}): Flow<CommandResponse> {
        // Passes CommandResponse::class, so because of the exact class check in tkRequest this
        // succeeds only for requests whose declared response type is CommandResponse itself.
        return flow { emit(tkRequest(cmdRequest, CommandResponse::class, setConfig)) }
    }

    /**
     * request an IO command with kotlin
     *
     * @param ioControlService IOControlService
     * @param request Req
     * @return Flow<Unit>
     */
    fun requestIO(
        ioControlService: IOControlService,
        request: IOCtrlStruct.Req,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<Unit> =
         requestIO<Unit>(ioControlService, request, EmptyIOCtrlResponse(), setConfig)

    /**
     * request an IO command with kotlin
     *
     * @param ioControlService IOControlService
     * @param request Req
     * @param response Resp<R>
     * @return Flow<R>
     */
    fun <R> requestIO(
        ioControlService: IOControlService,
        request: IOCtrlStruct.Req,
        response: IOCtrlStruct.Resp<R>,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<R> {
        // The config is built once when requestIO is called, not on each collection, so collecting
        // the flow again reuses the same config.
        val additionConfig = AdditionalConfig().apply(setConfig)
        return flow {
            if (isSupportingIOCommandable()) {
                var result: R? = null
                val sdkChannelId = findSendingChannelId(additionConfig)
                // Only the first response is taken; if the source ends empty, result stays null
                // and the flow completes without emitting. Running past timeoutMS throws
                // TimeoutCancellationException, which the catch below turns into EmissionTimeout.
                withTimeout(additionConfig.timeoutMS) {
                    result = ioControlService.request(
                        info,
                        additionConfig,
                        IOCtrlCommand(sdkChannelId, request, response)
                    )
                        .logRequest(
                            additionConfig.specifyDeviceChannelId,
                            sdkChannelId,
                            request,
                            response
                        )
                        .firstOrNull()
                }
                result?.let { emit(it) }
            } else throw DittoError.IllegalArgument(
                "the protocol ${protocol} is not support the ability, IOCommandable."
            )
        }.catch {
            // Other errors pass on unchanged; this variant never calls checkRequestError, so SDK
            // errors do not trigger a disconnect here.
            if (it is TimeoutCancellationException) {
                throw DittoError.EmissionTimeout(udid)
            } else throw it
        }
    }

    /**
     * Order of preference is AV, then NebulaBLE, then 0. With AV the device channel from the
     * config is mapped through info; with NebulaBLE the GATT callback id is used, or 0 if there is
     * none. A protocol supporting both uses the AV mapping.
     */
    private fun findSendingChannelId(additionConfig: AdditionalConfig): Int =
        if (isSupportingProtocol(ProtocolType.AV)) {
            info.getSdkChannelId(additionConfig.specifyDeviceChannelId)
        } else if (isSupportingProtocol(ProtocolType.NebulaBLE)) {
            info.bleGattCallbackSubject?.id ?: 0
        } else {
            0
        }

    /**
     * request an IO command with kotlin
     *
     * @param ioControlService IOControlService
     * @param request Req
     * @param response Resp<R>
     * @param keepWaitingPredicate Function1<R, Boolean>?
     * @return Flow<R>
     */
    fun <R> requestIO(
        ioControlService: IOControlService,
        request: IOCtrlStruct.Req,
        response: IOCtrlStruct.Resp<R>,
        keepWaitingPredicate: ((R) -> Boolean)? = null,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<R> {
        // Built once per requestIO call and shared by all collections of the returned flow.
        val additionConfig = AdditionalConfig().apply(setConfig)
        return flow {
            if (isSupportingIOCommandable()) {
                // Responses are buffered here and emitted only after the source stops, so the
                // caller sees nothing until waiting ends.
                val output = mutableListOf<R>()
                val sdkChannelId = findSendingChannelId(additionConfig)
                val source = ioControlService.request(
                    this@Connector.info,
                    additionConfig,
                    IOCtrlCommand(sdkChannelId, request, response)
                )
                // The timeout covers the whole wait for all responses, and the catch sits before
                // onEach and takeWhile, so it sees source and timeout errors before anything is
                // buffered.
                source.logRequest(
                    additionConfig.specifyDeviceChannelId,
                    sdkChannelId,
                    request,
                    response
                )
                    .timeout(additionConfig.timeoutMS)
                    .catch {
                        // Errors are passed on to the caller after the disconnect handling.
                        checkRequestError(it, additionConfig)
                        throw it
                    }
                    .onEach { output.add(it) }
                    .takeWhile {
                        // onEach runs before takeWhile, so the item that ends waiting is kept too.
                        // With a null predicate only the first response is kept; if the predicate
                        // is true for two progress items and false on the third, all three are
                        // emitted.
                        keepWaitingPredicate != null && keepWaitingPredicate(it)
                    }
                    .collect()
                output.forEach {
                    emit(it)
                }
            } else throw DittoError.IllegalArgument(
                "the protocol ${protocol} is not support the ability, IOCommandable."
            )
        }
    }

    /**
     * wait for an IO response with kotlin
     *
     * @param ioControlService IOControlService
     * @param response IOCtrlStruct.Resp<R>
     * @param keepWaitingPredicate Function1<R, Boolean>?
     * @return Flow<R>
     */
    fun <R> waitIOResponse(
        ioControlService: IOControlService,
        response: IOCtrlStruct.Resp<R>,
        keepWaitingPredicate: ((R) -> Boolean)? = null,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<R> {
        var waitCoroutineContext: CoroutineContext? = null
        return flow {
            if (isSupportingIOCommandable()) {
                // Unlike requestIO, the config is built on each collection.
                val addConfig = AdditionalConfig().apply(setConfig)
                val sdkChannelId = findSendingChannelId(addConfig)
                // An EmptyIOCtrlRequest makes the command only wait for the given response;
                // logRequest appends a "waiting for response" note for it.
                val source = ioControlService.request(
                    info,
                    addConfig,
                    IOCtrlCommand(sdkChannelId, EmptyIOCtrlRequest(), response)
                )
                // No timeout is applied on this path, so waiting lasts until the source ends, the
                // predicate turns false, or the collector is cancelled.
                source.logRequest(
                    addConfig.specifyDeviceChannelId,
                    sdkChannelId,
                    EmptyIOCtrlRequest(),
                    response
                )
                    .onEach {
                        if (waitCoroutineContext == null) waitCoroutineContext = currentCoroutineContext()
                        // Items are emitted as they arrive, before takeWhile, so the item that
                        // ends waiting is emitted too; a null predicate stops after the first
                        // item.
                        emit(it)
                    }
                    .takeWhile { keepWaitingPredicate != null && keepWaitingPredicate(it) }
                    .catch {
                        waitCoroutineContext = null
                        throw it
                    }
                    .collect()
            } else throw DittoError.IllegalArgument(
                "the protocol ${protocol} is not support the ability, IOCommandable."
            )
        }.onCompletion {
            waitCoroutineContext = null
        }
    }

    /**
     * register IO response callback
     *
     * @param ioControlService IOControlService
     * @param notifyResponses Set<IOCtrlStruct.Resp<*>>
     * @return Flow<*>
     */
    fun registerIOs(
        ioControlService: IOControlService,
        notifyResponses: Set<IOCtrlStruct.Resp<*>>,
        keepWaitingPredicate: (() -> Boolean)? = null,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<*> {
        var waitCoroutineContext: CoroutineContext? = null
        return flow<Any?> {
            if (isSupportingIOCommandable()) {
                val addConfig = AdditionalConfig().apply(setConfig)
                val sdkChannelId = findSendingChannelId(addConfig)
                // The registration listens for every response type in the set, so emitted items
                // may be of any of those types.
                ioControlService.register(info, addConfig, IOCtrlRegister(sdkChannelId, notifyResponses))
                    .onEach {
                        if (waitCoroutineContext == null) waitCoroutineContext = currentCoroutineContext()
                        emit(it)
                    }
                    .takeWhile {
                        // The predicate takes no argument and is checked again after each
                        // notification; with a null predicate collection stops after the first
                        // notification.
                        keepWaitingPredicate != null && keepWaitingPredicate()
                    }
                    .catch {
                        waitCoroutineContext = null
                        throw it
                    }
                    .collect()
            } else throw DittoError.IllegalArgument(
                "the protocol ${protocol} is not support the ability, IOCommandable."
            )
        }.onCompletion {
            waitCoroutineContext = null
        }
    }

    /**
     * Only DittoError.SDK errors act here: -20022 leaves the connection alone, -20025 and -20016
     * disconnect with an empty config, and any other code disconnects with the caller's config
     * copied in. The disconnect goes through tkDisconnect, so its guard applies, and callers still
     * rethrow the error afterwards.
     */
    internal suspend fun checkRequestError(it: Throwable, additionalConfig: AdditionalConfig) {
        if (it is DittoError.SDK) {
            when (it.errorCode) {
                -20022 -> return
                -20025, -20016 -> tkDisconnect { }
                else -> tkDisconnect { putAll(additionalConfig) }
            }
        }
    }

    /**
     * [Advanced] Use flow
     *
     * @param req Req
     * @param response Resp<*>
     * @return Flow<T>
     */
    internal fun <T> Flow<T>.logRequest(
        deviceChannelId: Int,
        sdkChannelId: Int,
        req: IOCtrlStruct.Req,
        response: IOCtrlStruct.Resp<*>
    ): Flow<T> = this
        .onStart {
            // The log tag has the form udid:deviceChannel->sdkChannel, for example device channel
            // 1 sent on SDK channel 5 gives "<udid>:1->5".
            logRequestStart(
                "$udid:${deviceChannelId}->${sdkChannelId}",
                req.print()
                        + (if (req is EmptyIOCtrlRequest) " waiting for response $response" else "")
            )
        }
        .onEach {
            // Logged once per response, so a multi-response wait writes several end entries.
            logRequestEnd(
                "$udid:${deviceChannelId}->${sdkChannelId}",
                response.print("$it") + "\nstart by ${req.requestName}"
            )
        }
        .onCompletion {
            // Ordinary cancellation is not logged as a failure, but timeouts are, because
            // TimeoutCancellationException is a subtype of CancellationException and is excluded
            // explicitly; normal completion logs nothing here.
            it?.let { throwable ->
                if (throwable is CancellationException
                    && throwable !is TimeoutCancellationException
                )
                    Unit
                else
                    logRequestFailed("$udid:${deviceChannelId}->${sdkChannelId}", req.print(), throwable)
            } ?: Unit
        }

    /**
     * Start using the sound of the device
     *
     * 开始使用设备的声音
     * @param audioConnectPreparation AudioConnectPreparation
     * @param speakerFormat SpeakerFormat
     * @return Flow<Boolean>
     */
    fun sendAudioStreaming(
        audioConnectPreparation: AudioConnectPreparation,
        speakerFormat: SpeakerFormat,
        avFrameSource: (SpeakerFormat, MutableSharedFlow<AVFrame>) -> Unit,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<Boolean> {
        return flow {
            (if (protocol is Soundable) {
                (protocol as Soundable)
            } else {
                // Thrown when the flow is collected, not when sendAudioStreaming is called.
                throw DittoError.IllegalArgument("this protocol is not supported Soundable.")
            }).also {
                // Errors from the preparation or any send flow are stored rather than propagated
                // right away; catch ends the merged collection, and the stored error is rethrown
                // once collect returns.
                var existedException: Throwable? = null
                val additionalConfig = AdditionalConfig().apply(setConfig)
                // Each SDK channel id emitted by the preparation starts its own send flow, and
                // flatMapMerge runs these concurrently.
                audioConnectPreparation.accept(info, this@Connector, additionalConfig)
                    .flatMapMerge { sdkChannelId ->
                        SendAudioFlowBuilder(additionalConfig, this@Connector, audioConnectPreparation, avFrameSource, speakerFormat)
                            .build(sdkChannelId)
                    }
                    .catch { existedException = it }
                    .collect()
                existedException?.let { it1 -> throw it1 }
                // Emits true only once, after every send flow has finished without error.
                emit(true)
            }
        }
    }

    /**
     * receive audio streaming from device
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     * @param preparation ImplAudioReceivePreparation
     * @return Flow<AVFrame>
     */
    fun receiveAudioStreaming(
        preparation: ImplAudioReceivePreparation,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<AVFrame> {
        // One config is built here and shared by accept and close; the inner receive call builds
        // its own config from setConfig again.
        val additionalConfig = AdditionalConfig().apply(setConfig)
        return preparation.accept(this, additionalConfig)
            .flatMapMerge {
                // The channel id emitted by the preparation is ignored; each emission just starts
                // another receive from the protocol.
                receiveAudioStreaming(setConfig)
            }.onCompletion {
                // The stop runs whenever the stream ends, whether it completes, fails or is
                // cancelled.
                preparation.close(this@Connector, additionalConfig).collect()
            }
    }

    /**
     * Start receiving the sound of the device
     *
     * 开始接受设备的声音
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     * @return Flow<AVFrame>
     */
    fun receiveAudioStreaming(
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<AVFrame> {
        // With no flow wrapper, an unsupported protocol throws at call time; when reached through
        // the preparation overload, it throws inside flatMapMerge during collection instead.
        return (if (protocol is Soundable) {
            (protocol as Soundable)
        } else {
            throw DittoError.IllegalArgument("the protocol $protocol is not support the ability, Soundable.")
        }).receiveAudio(info, AdditionalConfig().apply(setConfig))
    }

    /**
     * Start serving the sound or video
     *
     * 开始服务
     * @param setConfig
     * @return Flow<Connector>
     */
    fun serve(setConfig:  AdditionalConfig.() -> Unit = {}): Flow<Connector> {
        return flow {
            // The connector is emitted only after serve returns; an unsupported protocol throws
            // when the flow is collected.
            if (protocol is AVServable) {
                (protocol as AVServable).serve(
                    info,
                    AdditionalConfig().apply(setConfig)
                )
                emit(this@Connector)
            } else throw DittoError.IllegalArgument("the protocol $protocol is not support the ability, AVServable.")
        }
    }

    /**
     * stop serving the sound or video
     *
     * 停止服务
     *
     * @param setConfig [@kotlin.ExtensionFunctionType] Function1<AdditionalConfig, Unit>
     */
    internal suspend fun tkCease(
        setConfig: AdditionalConfig.() -> Unit = {}
    ) {
        // Unlike serve, this suspends directly, so an unsupported protocol throws to the caller
        // right away.
        if (protocol is AVServable) {
            (protocol as AVServable).cease(
                info,
                AdditionalConfig().apply(setConfig)
            )
        } else throw DittoError.IllegalArgument("the protocol $protocol is not support the ability, AVServable.")
    }
}
