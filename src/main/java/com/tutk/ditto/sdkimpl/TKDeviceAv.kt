/*
 * Exposes the AV layer of the IOTC SDK as a device protocol for one connection record.
 * Construction may initialise the AV module, and serverStart builds a start config from the
 * connection's last session id and security mode. It then starts an AV server and stores the
 * returned index in the connection's map. sendAudio and sendVideo push each incoming frame to
 * every stored entry whose send flag is set, and disconnect stops and removes those entries. JSON
 * commands go through one request object, created while building the config, which
 * setAVJsonResponse later feeds with replies.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs.avServExit
import com.tutk.IOTC.AVAPIs.avServStop
import com.tutk.IOTC.AVAPIs.avDeInitialize
import com.tutk.IOTC.AVAPIs.avInitialize
import com.tutk.IOTC.AVAPIs.avSendAudioData
import com.tutk.IOTC.AVAPIs.avSendFrameData
import com.tutk.IOTC.AVAPIs.avServStartEx
import com.tutk.IOTC.St_AVServStartInConfig
import com.tutk.IOTC.St_AVServStartOutConfig
import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.deviceProtocol.DeviceAvapiJsonCommandProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceAvapiProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.deviceProtocol.DeviceSoundable
import com.tutk.ditto.core.deviceProtocol.DeviceStreamable
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.logReturnProcess
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.SecurityMode
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import com.tutk.ditto.core.utils.timeout

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

import timber.log.Timber

/**
 * maxNum is passed to avInitialize only, and only when Ditto reports that the AV module still
 * needs initialising.
 */
internal open class TKDeviceAv(
    maxNum: Int = 255
) : DeviceAvapiProtocol, DeviceSoundable, DeviceStreamable, DeviceProtocol,
    DeviceAvapiJsonCommandProtocol {
    companion object {
        const val DELAY_COMMAND_TIMEOUT_MS = 10_000L
    }

    /**
     * Created on the first config build whose additionalConfig carries avDeviceCommandCallback,
     * then reused by every later server start. It stays null until such a config arrives.
     */
    private var avJsonCtrlRequestFn: AvJsonCtrlRequestFn? = null

    /**
     * Only the AV single protocol is claimed; every other type returns false.
     */
    override fun isSupportingType(protocolType: DeviceProtocolType.SingleProtocol): Boolean {
        return protocolType == DeviceProtocolType.AV
    }

    init {
        if (Ditto.isAVNeedInit()) {
            avInitialize(maxNum)
        }
    }


    /**
     * Mirrors init: avDeInitialize runs only when Ditto reports it is needed, so several instances
     * can share one AV module.
     */
    override fun deInit() {
        if (Ditto.isAVNeedDeInit()) {
            avDeInitialize()
        }
    }

    override suspend fun disconnect(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "avapi disconnect") {
            // Iterates a snapshot taken under the map's lock, so entries can be removed meanwhile.
            synchronized(connectInfo.sdkAvConnectMap) { connectInfo.sdkAvConnectMap.entries.toList() }.forEach { (key) ->
                val item = connectInfo.getSdkAvConnect(key)
                Timber.d("connectState: avindex $${item.avIndex}, aliveState: ${item.aliveState}")
                // avServExit is called only for entries marked offline. A valid index, meaning
                // anything above -1, is stopped either way. The entry is removed in all cases, so
                // a second disconnect finds nothing to do.
                if (item.aliveState == AliveState.IS_OFFLINE) avServExit(key, item.channelId)
                if (item.avIndex > -1) avServStop(item.avIndex)
                connectInfo.removeSdkAvConnectItem(key)
            }
        }
    }


    /**
     * Fills the SDK start config in place. It must run after a session exists, because
     * sdkLastSessionId is dereferenced with !! and throws when null.
     */
    fun generateAVServStartInConfig(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        securityMode: SecurityMode
    ) = St_AVServStartInConfig().also {
        // The null check keeps one request object across calls, so replies passed to
        // setAVJsonResponse reach whichever server used it.
        if (avJsonCtrlRequestFn == null) {
            avJsonCtrlRequestFn = additionalConfig.avDeviceCommandCallback?.let {
                AvJsonCtrlRequestFn(it)
            }
        }

        val sid = connectInfo.sdkLastSessionId
        Timber.d("generateAVServStartInConfig sid: $sid")
        it.iotc_session_id = sid!!
        it.iotc_channel_id = additionalConfig.specifyDeviceChannelId
        // Integer division truncates: 2500 ms gives 2 seconds, and anything under 1000 ms gives 0.
        it.timeout_sec = (additionalConfig.timeoutMS / 1000).toInt()
        it.server_type = 16
        it.resend = 1
        // DTLS with a non-empty password uses the DTLS index and "admin" credentials. DTLS with an
        // empty password, or any other mode, falls back to simple mode with empty credentials.
        if (securityMode is SecurityMode.DTLSMode && securityMode.password.isNotEmpty()) {
            val dtlsSecurityMode = SecurityMode.DTLSMode(
                "admin",
                securityMode.password
            )
            it.security_mode = dtlsSecurityMode.indexKey
            it.password_auth =
                avPasswordAuthFn_implement("admin", securityMode.password)
            it.token_auth = avTokenAuthFn_implement(securityMode.password)
        } else {
            it.security_mode = SecurityMode.SimpleMode.indexKey
            it.password_auth = avPasswordAuthFn_implement("", "")
            it.token_auth = avTokenAuthFn_implement("")
        }
        it.token_request = avTokenRequestFn_implement()
        it.token_delete = avTokenDeleteFn_implement()
        it.identity_array_request = avIdentityArrayRequestFn_implement()
        it.ability_request = avAbilityRequestFn_implement()
        it.change_password_request =
            avChangePasswordRequestFn_implement()
        it.json_request = avJsonCtrlRequestFn
    }

    /**
     * Returns the AV index from avServStartEx, cast to the caller's type R.
     */
    override suspend fun <R : Int> serverStart(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R =
        logReturnProcess(
            target = connectInfo.udid,
            name = "channel ${additionalConfig.specifyDeviceChannelId} AV server start"
        ) {
            // Fails before any SDK call when authType or its securityMode is missing.
            val securityMode = connectInfo.authType?.securityMode ?: throw DittoError.RequiredParamNull(
                "User verification is null (need authType)",
                connectInfo.udid
            )
            val st_in_config = generateAVServStartInConfig(connectInfo, additionalConfig, securityMode)
            val st_out_config = St_AVServStartOutConfig()
            val nRet = avServStartEx(st_in_config, st_out_config)

            // A negative return is an SDK error code. It is raised as DittoError.SDK and nothing
            // is saved for it.
            if (nRet < 0) {
                throw DittoError.SDK(nRet, "error in avServStartEx", connectInfo.udid)
            }
            // The entry is keyed by session id, so disconnect can later pass that key to
            // avServExit.
            connectInfo.saveSdkAvConnect(
                connectInfo.sdkLastSessionId!!,
                additionalConfig.specifyDeviceChannelId,
                nRet,
                AliveState.IS_ALIVE
            )
            logResult(connectInfo.udid,
                "avServStartEx channel id ${additionalConfig.specifyDeviceChannelId} index $nRet")
            return@logReturnProcess nRet
        } as R


    /**
     * For each frame, the current entries are snapshotted and the frame is sent to each one whose
     * startSendAudio is set. Send results are only logged. onEach runs before takeWhile, so a
     * frame with isFinal is still sent and then ends the flow without being emitted. The output is
     * frame numbers: frames 1, 2 and a final 3 are all sent, but only 1 and 2 are emitted.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun sendAudio(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> =
        avFrames
            .onEach { frame ->
                synchronized(connectInfo.sdkAvConnectMap) { connectInfo.sdkAvConnectMap.entries.toList() }.forEach { device ->
                    logResult(connectInfo.udid, "avindex: ${device.value.avIndex}, device.value.startSendAudio:${device.value.startSendAudio}")
                    if (device.value.startSendAudio) {
                        val nRet = avSendAudioData(
                            device.value.avIndex,
                            frame.data,
                            frame.data?.size ?: 0,
                            frame.head?.data,
                            frame.head?.data?.size ?: 0
                        )
                        logResult(connectInfo.udid, "avindex: ${device.value.avIndex}, avSendAudioData:$nRet")
                    }
                }
            }
            .timeout(timeoutDelay = additionalConfig.timeoutMS)
            .onStart {
                logResult(connectInfo.udid, "onStart, avSendAudioData")
            }
            .takeWhile {
                !it.isFinal
            }
            .onCompletion {
                logResult(connectInfo.udid, "sendAudio is finished")
            }
            .map {
                it.number
            }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun sendVideo(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> {
        // Same pipeline as sendAudio, but gated on startSendVideo and sent through
        // avSendFrameData. The final frame is likewise sent but not emitted.
        return avFrames.onEach { frame ->
            for (device in synchronized(connectInfo.sdkAvConnectMap) { connectInfo.sdkAvConnectMap.entries.toList() }) {
                if (device.value.startSendVideo) {
                    val nRet = avSendFrameData(
                        device.value.avIndex,
                        frame.data,
                        frame.data?.size ?: 0,
                        frame.head?.data,
                        frame.head?.data?.size ?: 0
                    )
                    logResult(connectInfo.udid, "avindex: ${device.value.avIndex},avSendFrameData: $nRet")
                }
            }
        }.timeout(timeoutDelay = additionalConfig.timeoutMS)
            .onStart {
                logResult(connectInfo.udid, "onStart avSendFrameData")
            }
            .takeWhile {
                !it.isFinal
            }
            .onCompletion {
                logResult(connectInfo.udid, "sendVideo is finished")
            }
            .map { it.number }
    }


    override fun receiveVideo(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): Flow<AVFrame> {
        return flow {
            // Receiving is not supported; completes without emitting frames
        }
    }

    override fun receiveAudio(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<AVFrame> {
        return flow {
            // Receiving is not supported; completes without emitting frames
        }
    }

    /**
     * Does nothing when no request object was created, which happens when no command callback was
     * configured.
     */
    override suspend fun setAVJsonResponse(response: CommandResponse) {
        avJsonCtrlRequestFn?.setResponse(response)
    }

}
