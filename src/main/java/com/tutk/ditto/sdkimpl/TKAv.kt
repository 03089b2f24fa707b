/*
 * Runs the AV layer of a device connection over the IOTC AV SDK, in two roles. As a client it
 * starts, checks, restarts and stops AV channels, sends JSON control requests, and streams audio
 * out and in. As a server it starts and stops an AV server on a channel. The shared state is the
 * map inside ConnectInfo from each device channel id to the AV index the SDK returned.
 * connectByAuth and serve write to this map, disconnect and cease remove from it, and request and
 * the audio flows read from it. So a channel must be connected or served before it is used.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.St_AVClientStartInConfig
import com.tutk.IOTC.St_AVClientStartOutConfig
import com.tutk.IOTC.St_AVServStartInConfig
import com.tutk.IOTC.St_AVServStartOutConfig
import com.tutk.ditto.api.iotc.ParsingTool
import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logRequestProcess
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.AuthType
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.SecurityMode
import com.tutk.ditto.core.protocol.attribute.AVServable
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.JsonCommandable
import com.tutk.ditto.core.protocol.attribute.Soundable
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.utils.timeout

import kotlin.reflect.KClass

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

import timber.log.Timber

/**
 * The AV module is initialized with maxNum (default 255) only when Ditto reports that
 * initialization is still needed; deInit mirrors this with Ditto's de-init check.
 */
open class TKAv(maxNum: Int = 255): Protocol, JsonCommandable, Soundable, AVServable {
    init {
        if (Ditto.isAVNeedInit())
            AVAPIs.avInitialize(maxNum)
    }

    /**
     * 0: reset only video, 1: reset only audio, 2: reset video and audio
     */
    private var E_TARGET_RESET_VIDEO = 0
    /**
     * This is the target passed to avServResetBuffer in resetAudioBuffer, so only the audio buffer
     * is reset.
     */
    private val E_TARGET_RESET_AUDIO = 1
    private val E_TARGET_RESET_ALL = 2

    /**
     * Errors from connectByAuth, such as missing auth data or a negative SDK result, propagate out
     * of logProcess to the caller.
     */
    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "AV connect") {
            connectByAuth(connectInfo, additionalConfig)
        }
    }

    /**
     * Stops, through avClientStop, each AV index that cleanExitChannelMap hands to the lambda.
     * checkAlive runs this before testing the channel.
     */
    private fun releaseAVChannels(connectInfo: ConnectInfo) {
        connectInfo.cleanExitChannelMap { index, avIndex ->
            Timber.d("${connectInfo.udid}:${index}: releaseAVChannels avIndex=${avIndex}")
            AVAPIs.avClientStop(avIndex)
        }
    }

    @Throws(DittoError.SDK::class)
    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        Timber.d("${connectInfo.udid}: start AV reconnecting... ${additionalConfig.specifyDeviceChannelId}")
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) {
            return
        }

        try {
            // A value above -1 is treated as a saved AV index. Only then is there something to
            // disconnect before starting again.
            if (connectInfo.getSdkChannelIdSafe(additionalConfig.specifyDeviceChannelId) > -1)
                disconnect(connectInfo, additionalConfig)
            connectByAuth(connectInfo, additionalConfig)
        } catch (ditException: DittoError.SDK) {
            when (ditException.errorCode) {
                // These errors are retried once after a delay
                -20011,
                -20027 -> {
                    Timber.d(
                        "${connectInfo.udid}: AV reconnect retry by $ditException"
                    )
                    retryConnectByAuth(connectInfo, additionalConfig)
                }
                else -> throw ditException
            }
        }
        Timber.d("${connectInfo.udid}: end AV reconnect is success")
    }

    /**
     * The disconnect uses a clone, so the caller's additionalConfig keeps its timeout and flags
     * for the final connectByAuth. Only the clone gets the 10000 ms timeout and the per-channel
     * disconnect setting.
     */
    private suspend fun retryConnectByAuth(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        disconnect(
            connectInfo,
            additionalConfig.clone().apply {
                this.disconnectAVWithId(additionalConfig.specifyDeviceChannelId)
                this.timeoutMS = 10000L
            }
        )
        // Wait before connecting again
        delay(14000)

        connectByAuth(connectInfo, additionalConfig)
    }

    /**
     * authType is taken from connectInfo first, then the IOTC3 verification, then the IOTC4 one,
     * and the first non-null wins. If all are null, RequiredParamNull is thrown. On success the
     * saved auth type replaces any earlier one, so later reconnects reuse it even without
     * verification in additionalConfig.
     */
    protected fun connectByAuth(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        val authType: AuthType =
            connectInfo.authType
                ?: additionalConfig.iotc3UserVerification?.authType
                ?: additionalConfig.iotc4UserVerification?.authType
                ?: throw DittoError.RequiredParamNull("User verification is null (need authType)", connectInfo.udid)

        if (connectInfo.isIOTCNoClient) {
            throw DittoError.InitialCoding("Iotc connection is not setting.", connectInfo.udid)
        } else if (authType is AuthType.Nebula && connectInfo.isNebulaNoClient) {
            throw DittoError.IllegalArgument("Invalid authType, because nebula connection is not setting.", connectInfo.udid)
        }

        val outConfig = St_AVClientStartOutConfig()
        // A negative result is an SDK error code; a non-negative one is the AV index that every
        // later call on this channel uses.
        val result = AVAPIs.avClientStartEx(generateAVClientStartInConfig(connectInfo, additionalConfig, authType), outConfig)

        if (result < 0) {
            throw DittoError.SDK(result, "error in avClientStartEx", connectInfo.udid)
        } else {
            connectInfo.saveSdkChannelId(additionalConfig.specifyDeviceChannelId, result)
            connectInfo.authType = authType
            connectInfo.avServerType = outConfig.server_type
            // Only a value of exactly 1 counts as two-way support; every other value stores false.
            connectInfo.isSupportingTwoWayStreaming = outConfig.two_way_streaming == 1

            logResult(connectInfo.udid, "avClientStartEx channel id ${additionalConfig.specifyDeviceChannelId} index $result")
        }
    }

    private fun generateAVClientStartInConfig(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        authType: AuthType
    ): St_AVClientStartInConfig {
        val inConfig = St_AVClientStartInConfig().apply {
            this.iotc_session_id = connectInfo.sdkSessionId
            this.iotc_channel_id = additionalConfig.specifyDeviceChannelId
            // The SDK takes whole seconds, and integer division truncates. For example, 2500 ms
            // becomes 2 s and 999 ms becomes 0 s.
            this.timeout_sec = (additionalConfig.timeoutMS / 1000).toInt()
            this.resend = 1
            this.auth_type = authType.indexKey
            this.security_mode = authType.securityMode.indexKey
            // Account and password are filled only for DTLS mode; in other modes those fields keep
            // their constructor defaults.
            when (val securityMode = authType.securityMode) {
                is SecurityMode.DTLSMode -> {
                    this.account_or_identity = securityMode.account
                    this.password_or_token = securityMode.password
                }
                else -> {}
            }
        }
        return inConfig
    }

    /**
     * There are two modes. Whole mode stops every saved index above -1 and then clears the map.
     * Per-channel mode calls avClientExit with the session and device channel id, stops the saved
     * index if there is one, and removes the entry even when none was saved.
     */
    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(
            connectInfo.udid,
            "AV disconnect ${
                if (additionalConfig.isDeleteWholeAVClient) "Whole"
                else "${additionalConfig.specifyDeviceChannelId}"}"
        ) {
            if (additionalConfig.isDeleteWholeAVClient) {
                connectInfo.forEachSdkChannelId { avIndex ->
                    if (avIndex > -1)
                        AVAPIs.avClientStop(avIndex)
                }
                connectInfo.clearAllSdkChannelId()
            } else {
                AVAPIs.avClientExit(connectInfo.sdkSessionId, additionalConfig.specifyDeviceChannelId)
                if (connectInfo.getSdkChannelIdSafe(additionalConfig.specifyDeviceChannelId) > -1) {
                    AVAPIs.avClientStop(connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId))
                }
                connectInfo.removeSdkChannelId(additionalConfig.specifyDeviceChannelId)
            }
        }
    }

    /**
     * This call also stops the channels that releaseAVChannels receives, so checking liveness is
     * not free of side effects.
     */
    override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState {
        releaseAVChannels(connectInfo)

        // The answer comes only from isAVChannelConnected for the requested device channel; the
        // release above runs first and can change what it sees.
        return if (connectInfo.isAVChannelConnected(additionalConfig.specifyDeviceChannelId)) {
            Timber.d("${connectInfo.udid}: AV connection ${additionalConfig.specifyDeviceChannelId} is alive with index ${connectInfo.getSdkChannelIdSafe(additionalConfig.specifyDeviceChannelId)}")
            AliveState.IS_ALIVE
        } else {
            Timber.d("${connectInfo.udid}: AV connection ${additionalConfig.specifyDeviceChannelId} is lost")
            AliveState.NEED_RECONNECT
        }
    }

    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return when (protocolType) {
            ProtocolType.AV -> true
            else -> false
        }
    }

    override fun deInit() {
        if (Ditto.isAVNeedDeInit())
            AVAPIs.avDeInitialize()
    }

    /**
     * The channel must already be connected. The SDK call fills receivedBuffer[0] and returns a
     * code, and a negative code becomes DittoError.SDK. The text is then parsed into
     * responseClazz, and any statusCode other than 200 is thrown as BadRequest.
     */
    override suspend fun <R : CommandResponse> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: String,
        responseClazz: KClass<R>
    ): R {
        return logRequestProcess(connectInfo.udid, "AV request", command) {
            if (!connectInfo.isAVChannelConnected(additionalConfig.specifyDeviceChannelId))
                throw DittoError.RequiredParamNull("connection is lost", connectInfo.udid)

            val receivedBuffer = arrayOfNulls<String>(1)
            val ret = AVAPIs.avSendJSONCtrlRequest(
                connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId),
                command, receivedBuffer, (additionalConfig.timeoutMS).toInt()
            )

            if (ret < 0) {
                throw DittoError.SDK(ret, "is the error in Nebula_Client_Send_Command", connectInfo.udid)
            }

            // Generic response classes, or configs that mark special content, are parsed with
            // responseContentType's class as the inner payload type. All other responses parse
            // straight into responseClazz.
            val response: R = if (additionalConfig.isSpecialResponseContent() || responseClazz.typeParameters.isNotEmpty()) {
                ParsingTool.jsonResponse<R>(responseClazz, additionalConfig.responseContentType.classifier as KClass<*>, receivedBuffer[0]!!, ret)
            } else {
                ParsingTool.jsonResponse<R>(responseClazz, receivedBuffer[0]!!, ret)
            }

            // A null statusCode also fails this check. It is reported as 400 with the default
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
    }

    /**
     * The flow is cold. Each collection resets the audio buffer once and then sends frames as they
     * arrive on avFrames. onEach sits upstream of takeWhile, so the final frame is still sent
     * before takeWhile stops the flow. The final frame's number is not emitted, so only the
     * numbers of earlier frames reach the collector.
     */
    override fun sendAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> {
        return avFrames.onStart {
            resetAudioBuffer(connectInfo, additionalConfig)
        }.onEach { aVFrame ->
            with(connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId)) {
                logResult(
                    connectInfo.udid,
                    "start of avSendAudioData: " +
                            "data size= ${aVFrame.data?.size} " +
                            "head size= ${aVFrame.head?.data?.size ?: 0}")
                // Null frame data or a null header is sent with length 0.
                val res = AVAPIs.avSendAudioData(
                    this,
                    aVFrame.data,
                    aVFrame.data?.size ?: 0,
                    aVFrame.head?.data,
                    aVFrame.head?.data?.size ?: 0
                )
                // On -20006 the audio buffer is reset, but the frame that failed is not sent
                // again.
                if (res == -20006)
                    resetAudioBuffer(connectInfo, additionalConfig)

                logResult(connectInfo.udid, "end of avSendAudioData: $res, ${aVFrame.number}")
            }
        }.timeout(additionalConfig.timeoutMS)
            .takeWhile { !it.isFinal }
            .onCompletion {
                logResult(connectInfo.udid, "sendAudio is finished")
            }.map {
                it.number
            }
    }

    /**
     * The reset result is only logged; a failed reset does not stop sendAudio.
     */
    private fun resetAudioBuffer(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        val resetResult = AVAPIs.avServResetBuffer(
            connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId),
            E_TARGET_RESET_AUDIO,
            (additionalConfig.timeoutMS).toInt()
        )
        logResult(connectInfo.udid, "avServResetBuffer: $resetResult")
    }

    /**
     * A producer coroutine polls avRecvAudioData until the abort flag is set, the collector
     * cancels, or the channel closes. Each successful read is emitted as an AVFrame.
     */
    override fun receiveAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<AVFrame> {

        return callbackFlow {
            // Because this runs inside callbackFlow, a missing abort flag fails the flow when it
            // is collected, not when receiveAudio is called.
            val abort = additionalConfig.abort
                ?: throw DittoError.RequiredParamNull("A new abort flag is required.", connectInfo.udid)

            val sdkChannelId = connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId)
            while (!abort.isAbort && isActive && !channel.isClosedForSend) {
                // Fresh buffers are allocated on every pass, so no emitted frame shares its arrays
                // with a later read.
                val frameData = ByteArray(additionalConfig.maxReceivedBufferSize)
                val frameHead = ByteArray(24)
                val frameNumber = IntArray(1)

                val ret = AVAPIs.avRecvAudioData(
                    sdkChannelId,
                    frameData,
                    additionalConfig.maxReceivedBufferSize,
                    frameHead,
                    frameHead.size,
                    frameNumber
                )

                if (ret >= 0) {
                    // Data is trimmed to the length received. For example, with a 1024-byte buffer
                    // and ret = 320, the frame carries 320 bytes. The header array is passed
                    // whole.
                    val aVFrame = AVFrame(frameNumber[0], frameHead, frameData.copyOf(ret))
                    if (!channel.isClosedForSend) channel.send(aVFrame)
                } else if (ret == -20012) {
                    delay(32)
                }
            }
            // callbackFlow requires the channel to be closed before its block returns, or the flow
            // fails; this close meets that requirement without awaitClose.
            channel.close()
        }.onStart {
            // This runs before the producer starts, so audio buffered before collection is cleared
            // first.
            AVAPIs.avClientCleanAudioBuf(additionalConfig.specifyDeviceChannelId)
        }
    }

    /**
     * Unlike connectByAuth, the server path has no fallback to additionalConfig. The auth type
     * must already be stored on connectInfo, usually by an earlier client connect. The returned AV
     * index is saved the same way as a client index.
     */
    override suspend fun serve(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "channel ${additionalConfig.specifyDeviceChannelId} AV serv") {
            if (connectInfo.isIOTCNoClient)
                throw DittoError.InitialCoding("Iotc connection is not setting.", connectInfo.udid)

            val authType = connectInfo.authType
            val securityMode = if (authType != null) authType.securityMode
                else throw DittoError.RequiredParamNull("User verification is null (need authType)", connectInfo.udid)

            val inConfig = generateAVServStartInConfig(connectInfo, additionalConfig, securityMode)
            val result = AVAPIs.avServStartEx(inConfig, St_AVServStartOutConfig())
            if (result < 0) {
                throw DittoError.SDK(result, "error in avServStartEx", connectInfo.udid)
            } else {
                connectInfo.saveSdkChannelId(additionalConfig.specifyDeviceChannelId, result)
                logResult(connectInfo.udid, "avServStartEx channel id ${additionalConfig.specifyDeviceChannelId} index $result")
            }
        }
    }

    /**
     * Builds the server start config with server_type 0 and resend on. DTLS is used only when a
     * DTLS mode carries a non-empty password. An empty password, or any other mode, falls back to
     * simple mode with empty credentials. The request callbacks are set the same way in every
     * case.
     */
    private fun generateAVServStartInConfig(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        securityMode: SecurityMode
    ): St_AVServStartInConfig {
        val inConfig = St_AVServStartInConfig().apply {
            this.iotc_session_id = connectInfo.sdkSessionId
            this.iotc_channel_id = additionalConfig.specifyDeviceChannelId
            this.timeout_sec = (additionalConfig.timeoutMS / 1000).toInt()
            this.server_type = 0
            this.resend = 1

            when (securityMode) {
                is SecurityMode.DTLSMode -> {
                    if (securityMode.password.isEmpty()) {
                        this.security_mode = SecurityMode.SimpleMode.indexKey
                        this.password_auth = avPasswordAuthFn_implement("", "")
                        this.token_auth = avTokenAuthFn_implement("")
                    } else {
                        // A throwaway DTLSMode instance is built only to read the DTLS index key.
                        this.security_mode = SecurityMode.DTLSMode("", "").indexKey
                        this.password_auth = avPasswordAuthFn_implement(securityMode.account, securityMode.password)
                        this.token_auth = avTokenAuthFn_implement(securityMode.password)
                    }
                }
                else -> {
                    this.security_mode = SecurityMode.SimpleMode.indexKey
                    this.password_auth = avPasswordAuthFn_implement("", "")
                    this.token_auth = avTokenAuthFn_implement("")
                }
            }
            this.token_request = avTokenRequestFn_implement()
            this.token_delete = avTokenDeleteFn_implement()
            this.identity_array_request = avIdentityArrayRequestFn_implement()

            this.ability_request = avAbilityRequestFn_implement()

            this.change_password_request = avChangePasswordRequestFn_implement()
            this.json_request = avJsonCtrlRequestFn_implement()
        }
        return inConfig
    }

    /**
     * Stops the server on the saved AV index and then drops the map entry, so a later serve on
     * this channel stores a new index.
     */
    override suspend fun cease(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "channel ${additionalConfig.specifyDeviceChannelId} AV ceas") {
            AVAPIs.avServStop(connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId))
            connectInfo.removeSdkChannelId(additionalConfig.specifyDeviceChannelId)
        }
    }
}
