/*
 * Drives one device connection through the Nebula native client: it creates the client context,
 * binds or restores it from a stored credential, keeps an optional persistent connection, probes
 * online state, wakes a sleeping device and sends JSON commands. Per-device state lives in
 * ConnectInfo (context, credential, persistent-connected mark, stored abort flag), and most entry
 * points read and update it. Each native call takes an abort flag resolved by checkAbortFlag, so a
 * newer flag on the config cancels work still running on the older one. connect and reconnect both
 * rely on checkAlive, whose state decides between failing, returning or waking the device. request
 * and disconnect share nebulaContextLock so that a send and a client delete do not run on one
 * context at the same time.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.NebulaAPIs
import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.api.iotc.ParsingTool
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.isFlagAbort
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logRequestEnd
import com.tutk.ditto.core.logRequestProcess
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.protocol.attribute.JsonCommandable
import com.tutk.ditto.core.tkclient.ConnectInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import timber.log.Timber

/**
 * Each instance initializes the native Nebula module on construction, and deInit releases it.
 */
class TKNebula: Protocol, JsonCommandable, Bindable {

    init {
        NebulaAPIs.Nebula_Initialize()
    }

    /**
     * No-op state listener passed to Nebula_Client_Connect when the config supplies no
     * persistentNebulaCallback.
     */
    private val connectStateCallback: (Long, Int) -> Unit = { _, _ -> }

    override suspend fun bind(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): Unit = logProcess(connectInfo.udid, "Nebula bind") {
        newNebulaClient(connectInfo)

        val flag = checkAbortFlag(connectInfo, additionalConfig)
        // A non-empty credential ends bind right after the client exists, so neither the native
        // bind nor persistentConnect runs on this path.
        when (connectInfo.credential.isNotEmpty() == true) {
            true -> {
                return@logProcess
            }
            else -> {
                // One-slot out-array that the native bind writes into; its content is not read
                // afterwards.
                val refString = arrayOfNulls<String>(1)
                NebulaAPIs.Nebula_Client_Bind(
                    connectInfo.nebulaContext,
                    additionalConfig.serverPinCode,
                    refString,
                    additionalConfig.timeoutMS.toInt(),
                    flag
                ).also { if (it < 0) throw DittoError.SDK(it, "is the error in Nebula_Client_Bind", connectInfo.udid) }

                // The serialized client becomes the credential that connect requires and that
                // newNebulaClient later restores with Nebula_Client_New_From_String.
                NebulaAPIs.Nebula_Client_To_String(connectInfo.nebulaContext).also { connectInfo.credential = it }
            }
        }

        // Reached only after a fresh bind, reusing the same abort flag for the connection.
        persistentConnect(connectInfo, additionalConfig, flag)
    }

    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "Nebula connect") {
            if (connectInfo.credential.isEmpty()) throw DittoError.RequiredParamNull("Credential is empty", connectInfo.udid)
            // True only when a new context was just created, which forces a persistent connect
            // even if the connected mark is still set.
            val isNeedPersistentConnect = newNebulaClient(connectInfo)

            if (isNeedPersistentConnect.not() && connectInfo.isPersistentConnected) {
                return@logProcess
            }

            val abortFlag = checkAbortFlag(connectInfo, additionalConfig)
            persistentConnect(connectInfo, additionalConfig, abortFlag)

        }

        // Runs outside logProcess and also after the early skip, so every connect ends with an
        // online probe.
        val state = checkAlive(connectInfo, additionalConfig)
        if (state == AliveState.IS_OFFLINE) throw DittoError.SDK(-40020, state.name, connectInfo.udid)
        // Offline devices fail before the rental check; online, awaking and reconnect states
        // return after it, and only NEED_WAKEUP goes on to wakeup.
        TKIotcPreparation.checkRentalRequirement(connectInfo, additionalConfig)

        if (state != AliveState.NEED_WAKEUP) return

        wakeup(connectInfo, additionalConfig)
    }

    /**
     * Does nothing unless the config asks for a persistent connection and the info is not already
     * marked connected.
     */
    private fun persistentConnect(info: ConnectInfo, additionalConfig: AdditionalConfig, abortFlag: NebulaAbort) {
        when (additionalConfig.isNeedPersistentNebulaConnect) {
            true -> {
                when (info.isPersistentConnected == true) {
                    true -> {
                        return
                    }
                    else -> {
                        info.nebulaContext.let { nebulaContext ->
                            NebulaAPIs.Nebula_Client_Connect(
                                nebulaContext,
                                additionalConfig.getStateCallback(),
                                additionalConfig.timeoutMS.toInt(),
                                abortFlag
                            ).also { if (it < 0) throw DittoError.SDK(it, "is the error in Nebula_Client_Connect", info.udid) }
                        }

                        Timber.d("${info.udid}: Nebula persistent connection success")
                        // The mark is set only after a non-negative result, so a failed connect
                        // leaves it false and the next call tries again.
                        info.isPersistentConnected = true
                    }
                }
            }
            else -> {
                Timber.d("${info.udid}: Nebula persistent connection skip")
            }
        }

    }

    private fun AdditionalConfig.getStateCallback(): (Long, Int) -> Unit {
        persistentNebulaCallback?.let { return it }
        return connectStateCallback
    }

    /**
     * @return true if a new Nebula client was created.
     */
    private fun newNebulaClient(info: ConnectInfo): Boolean {
        // isNebulaNoClient being false means a context already exists; it is reused and false is
        // returned.
        when (info.isNebulaNoClient) {
            true -> {} //pass
            else -> {
                Timber.d("${info.udid}: skip new client")
                return false
            }
        }

        // A stored credential restores the bound client, while an empty one creates an unbound
        // client that bind then binds; both write the context through nebulaContextPtr.
        when (info.credential.isNotEmpty()) {
            true -> {
                NebulaAPIs.Nebula_Client_New_From_String(
                    info.udid,
                    info.credential,
                    info.nebulaContextPtr
                ).also { if (it < 0) throw DittoError.SDK(it, "is the error in Nebula_Client_New_From_String", info.udid) }
            }
            else -> {
                NebulaAPIs.Nebula_Client_New(
                    info.udid,
                    info.nebulaContextPtr
                ).also { if (it < 0) throw DittoError.SDK(it, "is the error in Nebula_Client_New", info.udid) }
            }
        }
        return true
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "Nebula disconnect") {
            // A missing client is logged and treated as already disconnected, without touching any
            // flags.
            if (connectInfo.isNebulaNoClient) {
                logResult(connectInfo.udid, "there is no NebulaClient exist.")
                return@logProcess
            }

            // Flags are aborted before the lock is taken, because a running send in request holds
            // nebulaContextLock until its native call returns.
            additionalConfig.abort?.abort()
            additionalConfig.abortAllFlags?.invoke()
            nebulaContextLock.lock()
            Timber.d("+++ Nebula_Client_Delete....")
            // The block receives the context being deleted; the lock keeps it from running while a
            // send uses that context.
            connectInfo.deleteNebulaContext {
                val ret = NebulaAPIs.Nebula_Client_Delete(it)
                logResult(connectInfo.udid, "Nebula_Client_Delete: $ret")
            }
            Timber.d("+++ Nebula_Client_Delete.... DONE")

            nebulaContextLock.unlock()
            return@logProcess
        }
    }

    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean =
        protocolType == ProtocolType.Nebula

    override fun deInit() {
        NebulaAPIs.Nebula_DeInitialize()
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // Only a flag that is not yet aborted is captured, so an abort that happens during
        // checkAlive can be detected below.
        val abortFlag: AbortFlagWrapper<*>? = additionalConfig.abort?.takeIf { it.isAbort == false }

        val state = checkAlive(connectInfo, additionalConfig)

        when {
            (state == AliveState.IS_ALIVE || state == AliveState.IS_AWAKING || (state == AliveState.NEED_RECONNECT && connectInfo.isNebulaNoClient == false)) && connectInfo.isPersistentConnected -> {
                return
            }
            state == AliveState.IS_OFFLINE -> throw DittoError.SDK(-40020, state.name, connectInfo.udid)
            else -> {
                // The flag may have been aborted while checking the device state.
                (abortFlag as? AbortFlagWrapper<NebulaAbort>)?.takeIf { it.isAbort }
                    ?.updateFlag(NebulaAbort())

                when (state == AliveState.NEED_WAKEUP) {
                    true -> wakeup(connectInfo, additionalConfig)
                    else -> connect(connectInfo, additionalConfig)
                }
            }
        }
    }

    private suspend fun wakeup(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        val flag = checkAbortFlag(connectInfo, additionalConfig)

        var tryCount = 0
        var ret = 0

        // A negative retry count makes wakeup a no-op that returns without any native call or
        // error.
        if (additionalConfig.wakeupRetryTimes < 0) {
            return
        }

        // Gives other coroutines a turn before the blocking native loop starts.
        yield()

        while (true) {
            tryCount++
            val startTime = System.currentTimeMillis()
            ret = connectInfo.nebulaContext
                .run {
                    NebulaAPIs.Nebula_Client_Wakeup_Device(
                        this,
                        additionalConfig.timeoutMS.toInt(),
                        flag
                    )
                }
            logRequestEnd(connectInfo.udid, "retry=$tryCount  ret:$ret", "wakeup device")
            // The count is checked before the result, so wakeupRetryTimes 3 allows at most three
            // calls and 0 still allows exactly one.
            if (tryCount >= additionalConfig.wakeupRetryTimes) {
                break
            }

            if (ret != -40019) {
                // Attempts are spaced at least DELAY_TIME_MS apart from their start: a call taking
                // 1200 ms is followed by 1800 ms of delay, while one taking 3500 ms gets none.
                val passedTime = System.currentTimeMillis() - startTime
                with(DELAY_TIME_MS - passedTime) {
                    when (this > 0) {
                        true -> delay(this)
                        else -> Unit
                    }
                }
            }

            when {
                ret == -40019 -> break
                ret == -40036 -> break
                ret == -40002 -> break
                // Retries also stop once the abort flag is set or the coroutine is no longer
                // active; the last ret then decides the outcome.
                flag.isFlagAbort() -> break
                coroutineContext.isActive.not() -> break
            }
            yield()
        }

        // -40019 is treated as a successful wakeup.
        when (ret == -40019) {
            true -> return
            else -> throw DittoError.SDK(ret, "is the error in Nebula_Client_Wakeup_Device", connectInfo.udid)
        }
    }

    /**
     * Picks the flag for the next native call: the config flag wins, otherwise the stored flag,
     * and a missing or already aborted stored flag with no config flag is an error.
     */
    private fun checkAbortFlag(info: ConnectInfo, additionalConfig: AdditionalConfig): NebulaAbort {
        val configFlag = additionalConfig.abort?.flag as? NebulaAbort
        val storedFlag = info.nebulaAbortFlag?.flag as? NebulaAbort

        // Check is the flag given.
        when (configFlag == null && (storedFlag == null || storedFlag.isFlagAbort())) {
            true -> throw DittoError.RequiredParamNull("Abort flag is null", info.udid)
            else -> Unit
        }

        // Update flag if needed.
        when (configFlag != null && configFlag != storedFlag) {
            true -> {
                storedFlag?.abort()
                info.nebulaAbortFlag = additionalConfig.abort
            }
            else -> {}
        }

        return when (configFlag == null) {
            true -> storedFlag ?: throw DittoError.RequiredParamNull("Abort flag is null", info.udid)
            else -> configFlag
        }
    }

    override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState {
        val flag = checkAbortFlag(connectInfo, additionalConfig)

        // Without a client the native check is skipped and the -40002 path is used, which yields
        // NEED_RECONNECT.
        val ret: Int = when (connectInfo.isNebulaNoClient) {
            true -> -40002
            else -> NebulaAPIs.Nebula_Client_Check_Device_Online(
                connectInfo.nebulaContext,
                additionalConfig.timeoutMS.toInt(),
                flag
            )
        }

        return handleCheckingResult(connectInfo, additionalConfig, ret)
    }

    /**
     * Maps the check result to an AliveState, with side effects for some codes: -40002 deletes the
     * context, -40000 re-initializes the module, and unlisted codes run a full disconnect.
     */
    private suspend fun handleCheckingResult(
        info: ConnectInfo,
        additionalConfig: AdditionalConfig,
        ret: Int
    ): AliveState {
        val result = when {
            ret == 0 -> {
                AliveState.IS_ALIVE to "The device login to bridge server."
            }
            ret == -40017 -> {
                AliveState.NEED_RECONNECT to "Client is not bind to device yet."
            }
            ret == -40045 -> {
                AliveState.INVALID to "Device udid is invalid."
            }
            else -> {
                when(ret) {
                    -40002 -> {
                        logResult(info.udid, "deleteNebulaCtx by check alive ($ret)...")
                        info.deleteNebulaContext()
                        AliveState.NEED_RECONNECT to "The required argument(s) are null."
                    }
                    -40003 -> {
                        AliveState.INVALID to "Device udid is invalid."
                    }
                    -40000 -> {
                        NebulaAPIs.Nebula_Initialize()
                        AliveState.NEED_RECONNECT to "The Nebula module is not initialized yet."
                    }
                    -40021 -> AliveState.NEED_WAKEUP to "Device sleeping."
                    -40001 -> AliveState.NEED_RECONNECT to "Device timeout."
                    -40020 -> AliveState.IS_OFFLINE to "Device offline."
                    -40022 -> AliveState.IS_AWAKING to "Device awakening."
                    else -> {
                        logResult(info.udid, "try disconnect by check alive ($ret)...")
                        // The disconnect also aborts the config's flags, so callers go on to
                        // reconnect with a new client.
                        disconnect(info, additionalConfig)
                        AliveState.NEED_RECONNECT to "Unknown err code: $ret"
                    }
                }
            }
        }

        // The pair is logged, and only its state is returned.
        return result.also { (stateValue, message) ->
            logResult(info.udid, "Nebula_Client_Check_Device_Online: state[$stateValue] message=$message")
        }.first
    }

    /**
     * Shared by request and disconnect so that native sends and the client delete on a context run
     * one at a time.
     */
    val nebulaContextLock = ReentrantLock()
    /**
     * Counts sends in progress; it is used only for log messages.
     */
    private var commandCount = 0

    override suspend fun <R : CommandResponse> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: String,
        responseClazz: KClass<R>
    ): R = logRequestProcess(connectInfo.udid, "Nebula request", command) {
        val flag = checkAbortFlag(connectInfo, additionalConfig)

        // A send requires an existing context, and no client is created here.
        when (connectInfo.isNebulaNoClient) {
            true -> throw DittoError.RequiredParamNull("Nebula ctx is null", connectInfo.udid)
            else -> Unit
        }

        val refString = arrayOfNulls<String>(1)
        // The lock is held for the whole native send, so a send and a client delete in disconnect
        // never overlap on the same context. It is released whether the call returns normally or
        // throws.
        nebulaContextLock.lock()
        val ret = try {
            commandCount++
            Timber.d("+++ request add ($commandCount)")
            NebulaAPIs.Nebula_Client_Send_Command(
                connectInfo.nebulaContext,
                command,
                refString,
                additionalConfig.timeoutMS.toInt(),
                flag
            ).also {
                // The value is logged before the decrement takes effect.
                Timber.d("+++ request done (${commandCount--}")
            }
        } finally {
            nebulaContextLock.unlock()
        }

        when(ret >= 0) {
            true -> {
                // A non-negative result is expected to have filled the out-array with the response
                // body.
                val content = refString[0]!!
                // Plain responses are parsed by their class alone; a special content type or a
                // generic response class also passes the config's content class for the inner
                // payload.
                val response = when (!additionalConfig.isSpecialResponseContent() && responseClazz.typeParameters.isEmpty()) {
                    true -> ParsingTool.jsonResponse(responseClazz, content, ret)
                    else -> ParsingTool.jsonResponse(
                        responseClazz,
                        additionalConfig.responseContentType.classifier as KClass<*>,
                        content,
                        ret
                    )
                }
                // A null statusCode also fails this check and is reported as 400 with a default
                // message.
                if (response.statusCode != 200) {
                    throw DittoError.BadRequest(
                        response.statusCode ?: 400,
                        response.statusMsg ?: "Nebula response bad request.",
                        connectInfo.udid
                    )
                }
                response
            }
            else -> {
                throw DittoError.SDK(ret, "is the error in Nebula_Client_Send_Command", connectInfo.udid)
            }
        }
    }

    companion object {
        /**
         * Minimum gap, in milliseconds, between the starts of two wakeup attempts.
         */
        const val DELAY_TIME_MS = 3_000
    }
}
