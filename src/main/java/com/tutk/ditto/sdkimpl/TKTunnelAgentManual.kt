/*
 * Tunnel agent that works in manual connection mode. Rather than opening its own session, it
 * attaches a tunnel to the session already held in ConnectInfo.sdkSessionId, on the channel given
 * by specifyDeviceChannelId. Teardown stops that attachment and then aborts the session id.
 * checkAlive reports only what the isTunnelConnected flag holds.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.P2PTunnelAPIs
import com.tutk.IOTC.P2PTunnelConnectionType
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

class TKTunnelAgentManual(maxSeverCountNum: Int = 255) : TKTunnelAgent(maxSeverCountNum) {

    override fun connectWithDTLS(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        // Set Manual connect mode
        var ret = TunnelAgentTools.API().P2PTunnelSetConnectionOption(
            P2PTunnelConnectionType.TUNNEL_CONNECT_MANUAL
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

        // Attach the tunnel to the existing session
        ret = TunnelAgentTools.API().P2PTunnelAgent_Attach_Connect_Ex(
            connectInfo.sdkSessionId,
            additionalConfig.specifyDeviceChannelId,
            authCB,
            additionalConfig
        )
        // The result is not stored, unlike in the auto agent, so sdkSessionId stays the session
        // that was passed in.
        if (ret < 0) {
            throw DittoError.SDK(ret, "error from P2PTunnelAgent_Attach_Connect_Ex", connectInfo.udid)
        }
        connectInfo.isTunnelConnected = true
    }

    override fun disconnectCompletely(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        // The attachment is stopped before the abort, using the same session id and channel as the
        // attach call.
        TunnelAgentTools.API().P2PTunnelAgent_Attach_Connect_Stop(
            connectInfo.sdkSessionId,
            additionalConfig.specifyDeviceChannelId
        )
        TunnelAgentTools.API().P2PTunnelAgent_Abort(connectInfo.sdkSessionId)
        connectInfo.isTunnelConnected = false
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState {
        // Since only the flag is read, NEED_RECONNECT appears only before the first successful
        // attach or after disconnectCompletely. In that case reconnect runs the full connect
        // again.
        return if (connectInfo.isTunnelConnected) AliveState.IS_ALIVE else AliveState.NEED_RECONNECT
    }

}
