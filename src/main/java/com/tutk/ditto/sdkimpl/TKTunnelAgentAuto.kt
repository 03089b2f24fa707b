/*
 * Tunnel agent that opens its own tunnel session to the device by UDID in auto connection mode and
 * stores the returned session id in ConnectInfo. It ends that session with an abort and resets the
 * stored state. Liveness is delegated to TKIotc.checkSessionAlive, which is handed a disconnect
 * call to run.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.P2PTunnelAPIs
import com.tutk.IOTC.P2PTunnelConnectionType
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

class TKTunnelAgentAuto(maxSeverCountNum: Int = 255) : TKTunnelAgent(maxSeverCountNum) {
    override fun connectWithDTLS(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        // Set Auto connect mode
        var ret = TunnelAgentTools.API().P2PTunnelSetConnectionOption(
            P2PTunnelConnectionType.TUNNEL_CONNECT_AUTO
        )
        if (ret < 0) {
            throw DittoError.SDK(ret, "error from P2PTunnelSetConnectionOption", connectInfo.udid)
        }

        // Supplies the tunnel account and password from the AdditionalConfig passed as callback data
        val authCB = P2PTunnelAPIs.tunnelAgentAuthCB { account, password, cbData ->
            val data = cbData as? AdditionalConfig ?: return@tunnelAgentAuthCB
            account[0] = data.tunnelAccount
            password[0] = data.tunnelPassword
        }
        // Connect
        ret = TunnelAgentTools.API().P2PTunnelAgent_Connect_Ex(
            connectInfo.udid,
            authCB,
            additionalConfig
        )
        // The result is stored before it is checked, so on failure sdkSessionId holds the negative
        // error code.
        connectInfo.sdkSessionId = ret

        if (ret < 0) {
            throw DittoError.SDK(ret, "error from P2PTunnelAgent_Connect_Ex", connectInfo.udid)
        }
        connectInfo.isTunnelConnected = true
    }

    override fun disconnectCompletely(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        TunnelAgentTools.API().P2PTunnelAgent_Abort(connectInfo.sdkSessionId)
        // -1 marks that no session is held, and setBufferSize rejects it if the session is used
        // before the next connect.
        connectInfo.sdkSessionId = -1
        connectInfo.isTunnelConnected = false
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState {
        // The disconnect passed in uses this call's additionalConfig, so whether the whole tunnel
        // is stopped depends on its isStopWholeTunnel.
        return TKIotc.checkSessionAlive(connectInfo) {
            disconnect(connectInfo, additionalConfig)
        }
    }

}
