/*
 * Connects to devices over IOTC 3 and manages the session id stored in ConnectInfo. bind and
 * connect choose an auth key, then connectByAuthKey retries IOTC_Connect_ByUIDEx in time slices
 * and falls back to connectNoAuthKey for certain return codes. connect skips straight to the
 * no-auth-key path when ConnectInfo is flagged that way. reconnect and checkAlive go through
 * TKIotc, which closes a failed session via disconnect before a new connect. SDK setup and
 * teardown happen in the constructor and deInit, each gated by a Ditto check.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.St_IOTCConnectInput
import com.tutk.IOTC.St_SInfoEx
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logProcessAwait
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * IOTC 3 implementation of [Protocol].
 */
class TKIotc3(udpPort: Int = 0, maxNum: Int = 128) : Protocol, Bindable {

    /**
     * Runs only when Ditto reports that IOTC needs init, and the session limit is set before
     * IOTC_Initialize2 is called.
     */
    init {
        if (Ditto.isIOTCNeedInit()) {
            IOTCAPIs.IOTC_Set_Max_Session_Number(maxNum)
            IOTCAPIs.IOTC_Initialize2(udpPort)
        }
    }

    override suspend fun bind(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcessAwait(connectInfo.udid, "IOTC bind") {
            // Key order is a non-empty config auth key, then a non-empty stored credential, then a
            // fixed default, so unlike connect, bind never fails for lack of a key.
            val authKey = additionalConfig.iotc3UserVerification?.authKey?.takeIf { it.isNotEmpty() }
                ?: connectInfo.credential.takeIf { it.isNotEmpty() }
                ?: "00000000"
            // Integer division truncates: 2500 ms gives 2 seconds, and anything under 1000 ms
            // gives 0, so connectByAuthKey makes no attempt.
            val timeoutSecond = (additionalConfig.timeoutMS / 1000).toInt()
            connectByAuthKey(connectInfo, authKey, timeoutSecond)
            val sessionInfo = St_SInfoEx()
            IOTCAPIs.IOTC_Session_Check_Ex(
                connectInfo.sdkSessionId,
                sessionInfo
            ).apply {
                // A negative check result makes bind throw even after connectByAuthKey returned
                // normally.
                if (this < 0) throw DittoError.SDK(
                    this,
                    "error from IOTC_Session_Check_Ex",
                    connectInfo.udid
                )
                else {
                    // Records from the session info whether the session used the auth key.
                    connectInfo.setAuthKeyUsed(sessionInfo.isUseAuthkey.toInt()!=0)
                    // keep the auth key as credential only when the session actually used it
                    if (connectInfo.isUsedAuthKey) {
                        connectInfo.credential = authKey
                    }
                }
            }
        }
    }

    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcessAwait(connectInfo.udid, "IOTC connect") {
            // Devices flagged as having no auth key skip the key lookup entirely.
            if (connectInfo.isNoAuthKey) {
                connectNoAuthKey(connectInfo)
            } else {
                // Unlike bind, there is no default key here, so with neither source set connect
                // throws RequiredParamNull.
                val authKey =
                    additionalConfig.iotc3UserVerification?.authKey?.takeIf { it.isNotEmpty() }
                        ?: connectInfo.credential.takeIf { it.isNotEmpty() }
                        ?: throw DittoError.RequiredParamNull(
                            "AuthKey is empty or null.",
                            connectInfo.udid
                        )
                val timeoutSecond = (additionalConfig.timeoutMS / 1000).toInt()
                connectByAuthKey(connectInfo, authKey, timeoutSecond)
            }
        }
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // If checkAlive finds a failed session, it has already run disconnect, so connect does not
        // reuse that session.
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) return
        connect(connectInfo, additionalConfig)
    }

    private suspend fun connectByAuthKey(
        connectInfo: ConnectInfo,
        authKey: String,
        timeoutSecond: Int
    ) {
        // Cleared first so that a throw below leaves a negative id, which checkSessionAlive treats
        // as needing a reconnect.
        connectInfo.sdkSessionId = -1
        val sdkSessionId = IOTCAPIs.IOTC_Get_SessionID()
        if (sdkSessionId < 0) throw DittoError.SDK(
            sdkSessionId,
            "error from IOTC_Get_SessionID",
            connectInfo.udid
        )
        var ret = -1
        var timeoutCountDownSec = timeoutSecond
        // Each pass uses at most STATIC_DEVICE_CONNECT_TIMEOUT seconds; for example, a 40 s budget
        // becomes attempts of 15, 15 and 10 s, stopping early on success or cancellation.
        while (ret < 0 && timeoutCountDownSec > 0 && coroutineContext.isActive) {
            val eachTimeoutSecond = minOf(timeoutCountDownSec, STATIC_DEVICE_CONNECT_TIMEOUT)
            timeoutCountDownSec-=eachTimeoutSecond
            ret = IOTCAPIs.IOTC_Connect_ByUIDEx(
                connectInfo.udid, sdkSessionId,
                generateIOTCConnectIn(authKey, eachTimeoutSecond),
            )
            logResult(connectInfo.udid, "IOTC_Connect_ByUIDEx session id $ret")
        }

        // The last result is stored even when it is negative, so a failure leaves a negative
        // session id.
        connectInfo.sdkSessionId = ret
        when (ret) {
            // these results fall back to a connection without auth key
            -13, -6, -69 -> {
                // connectNoAuthKey takes a fresh session id and overwrites the stored one.
                connectNoAuthKey(connectInfo)
            }

            else -> {
                // If the loop never ran, ret is still -1, and that reaches this throw.
                if (ret < 0) throw DittoError.SDK(
                    ret,
                    "error from IOTC_Connect_ByUIDEx",
                    connectInfo.udid
                )
                else connectInfo.credential = authKey
            }
        }
    }

    private fun connectNoAuthKey(connectInfo: ConnectInfo) {
        connectInfo.sdkSessionId = -1
        val sdkSessionId = IOTCAPIs.IOTC_Get_SessionID()
        if (sdkSessionId < 0) throw DittoError.SDK(
            sdkSessionId,
            "error from IOTC_Get_SessionID",
            connectInfo.udid
        )
        IOTCAPIs.IOTC_Connect_ByUID_Parallel(connectInfo.udid, sdkSessionId).apply {
            logResult(
                connectInfo.udid,
                "IOTC_Connect_ByUID_Parallel session id $sdkSessionId return $this"
            )
            // Stored before the check, so a failure leaves the negative result in connectInfo.
            connectInfo.sdkSessionId = this
            if (this < 0) throw DittoError.SDK(
                this,
                "error from IOTC_Connect_ByUID_Parallel",
                connectInfo.udid
            )
        }
    }

    private fun generateIOTCConnectIn(
        authKey: String,
        timeoutSecond: Int
    ): St_IOTCConnectInput =
        St_IOTCConnectInput().apply {
            this.authKey = authKey
            authenticationType = 0
            // Each attempt gets its own slice timeout, not the whole budget.
            timeout = timeoutSecond
        }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "IOTC disconnect") {
            // The session is closed only when connected, but connectInfo is cleaned either way.
            if (connectInfo.isIOTCConnected()) IOTCAPIs.IOTC_Session_Close(connectInfo.sdkSessionId)
            connectInfo.cleanByReleaseIOTC()
        }
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState =
        TKIotc.checkSessionAlive(connectInfo) {
            // Runs only when TKIotc finds a failed session check.
            disconnect(connectInfo, additionalConfig)
            // short pause after closing the session
            delay(300)
        }

    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean =
        protocolType == ProtocolType.IOTC

    override fun deInit() {
        if (Ditto.isIOTCNeedDeInit()) IOTCAPIs.IOTC_DeInitialize()
    }
}
