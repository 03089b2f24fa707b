/*
 * Opens a tunnel-agent connection over an existing Nebula context in automatic connection mode.
 * connectWithDTLS needs user verification and a Nebula client on connectInfo. It sets the tunnel
 * connection option, then connects, storing the returned session id in connectInfo.sdkSessionId
 * and setting isTunnelConnected. disconnectCompletely aborts that stored session, resets the id to
 * -1 and clears the flag. checkAlive hands the session check to TKIotc.checkSessionAlive with a
 * callback that runs disconnect.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.P2PTunnelConnectionType
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

class TKNebulaTunnelAgentAuto(maxSeverCountNum: Int = 255) : TKTunnelAgent(maxSeverCountNum) {
    override fun connectWithDTLS(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        // Fails before any SDK call; the access token and realm from this object are passed to the
        // connect call below.
        val auth = additionalConfig.iotc4UserVerification
            ?: throw DittoError.RequiredParamNull(
                "User verification is null (need user accessToken, realm)",
                connectInfo.udid
            )

        if (connectInfo.isNebulaNoClient) {
            throw DittoError.InitialCoding(
                "Nebula is not connected yet.",
                connectInfo.udid
            )
        }

        // The option must be set before connecting, and a negative result stops the connect
        // attempt.
        val setOptionResult =
            TunnelAgentTools.API().P2PTunnelSetConnectionOption(P2PTunnelConnectionType.TUNNEL_CONNECT_AUTO)
        if (setOptionResult < 0) {
            throw DittoError.SDK(
                setOptionResult,
                "error from P2PTunnelSetConnectionOption",
                connectInfo.udid
            )
        }

        val connectResult = TunnelAgentTools.API().P2PTunnelAgent_Connect_By_Nebula(
            connectInfo.nebulaContext,
            auth.userAccessToken,
            auth.realm,
            additionalConfig.timeoutMS.toInt()
        )

        // The id is stored before the check, so on failure sdkSessionId holds the negative error
        // code while isTunnelConnected is left as it was.
        connectInfo.sdkSessionId = connectResult
        if (connectResult < 0) {
            throw DittoError.SDK(connectResult, "error from P2PTunnelAgent_Connect_By_Nebula", connectInfo.udid)
        }

        connectInfo.isTunnelConnected = true
    }

    override fun disconnectCompletely(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        TunnelAgentTools.API().P2PTunnelAgent_Abort(connectInfo.sdkSessionId)
        // Resetting to -1 keeps the stored id negative, the range connectWithDTLS treats as
        // failure.
        connectInfo.sdkSessionId = -1
        connectInfo.isTunnelConnected = false
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState {
        return TKIotc.checkSessionAlive(connectInfo) {
            disconnect(connectInfo, additionalConfig)
        }
    }
}
