/*
 * Implements the NebulaLan protocol. connect starts LAN setup in the client role and requests a
 * TCP connection by udid and PIN code. On success it sets connectInfo.isNebulaLanTCPConnected,
 * which disconnect clears after stopping the LAN setup. checkAlive decides liveness from that flag
 * alone. reconnect calls checkAlive first and connects again only when it does not report
 * IS_ALIVE. If that connect fails with SDK code -40001, reconnect disconnects, waits 500 ms and
 * connects once more.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.NebulaLANAPIs
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.IOCommandable
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TKNebulaLan : Protocol, IOCommandable {
    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "NebulaLan connect") {
            NebulaLANAPIs.Nebula_WiFi_Setup_Start_On_LAN(NebulaLANAPIs.LanSearchRole.CLIENT, 0)

            // The timeout comes from the config in milliseconds and is narrowed to Int for the SDK
            // call.
            val connectResult = NebulaLANAPIs.Nebula_App_Request_TCP_Connect_On_LAN(
                connectInfo.udid, additionalConfig.lanPinCode, additionalConfig.timeoutMS.toInt()
            )
            // Any negative result other than -42004 throws; -42004 and non-negative results both
            // fall through and mark the connection as made.
            if (connectResult < 0 && connectResult != -42004) throw DittoError.SDK(
                connectResult,
                "error in Nebula_App_Request_TCP_Connect_On_LAN",
                connectInfo.udid
            )

            // This flag is the only state checkAlive reads, so it is set only after the result
            // check passes.
            connectInfo.isNebulaLanTCPConnected = true
        }
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "NebulaLan disconnect") {
            NebulaLANAPIs.Nebula_WiFi_Setup_Stop_On_LAN()
            connectInfo.isNebulaLanTCPConnected = false
        }
    }

    override suspend fun <R> request(
        connectInfo: ConnectInfo, additionalConfig: AdditionalConfig, command: IOCtrlCommand<R>
    ): Flow<R> {
        return flow { }
    }

    override fun deInit() {
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState {
        // Reads only the flag set by connect and cleared by disconnect; no SDK call is made here.
        return if (connectInfo.isNebulaLanTCPConnected) AliveState.IS_ALIVE else AliveState.NEED_RECONNECT
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        when (checkAlive(connectInfo, additionalConfig)) {
            AliveState.IS_ALIVE -> return
            else -> {
                try {
                    connect(connectInfo, additionalConfig)
                } catch (e: DittoError.SDK) {
                    // Only code -40001 gets a second attempt, and an error from that attempt
                    // propagates; every other code is rethrown unchanged.
                    when (e.errorCode) {
                        -40001 -> {
                            disconnect(connectInfo, additionalConfig)
                            delay(500)
                            connect(connectInfo, additionalConfig)
                        }

                        else -> throw e
                    }
                }
            }
        }
    }

    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return protocolType == ProtocolType.NebulaLan
    }
}
