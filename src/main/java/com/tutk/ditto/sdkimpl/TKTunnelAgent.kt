/*
 * Base class for a tunnel protocol: it opens a P2P tunnel session, sets its buffer size and maps
 * remote device ports to random local ports, recording each mapping in the ConnectInfo. Subclasses
 * choose how the session is opened (connectWithDTLS), how it is torn down (disconnectCompletely)
 * and how liveness is judged (checkAlive). This class fixes the order of those steps: open the
 * session, set the buffer size, then map ports. The shared SDK state is set up in the constructor
 * and released by deInit, each only when Ditto reports it is needed.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.tkclient.ConnectInfo
import timber.log.Timber

abstract class TKTunnelAgent(maxSeverCountNum: Int = 255): Protocol, Bindable {

    /**
     * If the SDK rejects init, the error is logged and deInit is called, so construction still
     * succeeds.
     */
    init {
        try {
            if (Ditto.isTunnelNeedInit()) {
                TunnelAgentTools.init(maxSeverCountNum)
            }
        } catch (e: DittoError.SDK) {
            Timber.w(e)
            deInit()
        }
    }

    final override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "Tunnel connect") {
            connectWithDTLS(connectInfo, additionalConfig)
            setBufferSize(connectInfo.sdkSessionId, additionalConfig.tunnelBufferSize)
            portsMapping(connectInfo, additionalConfig)
        }
    }

    /**
     * Runs the same steps as connect but maps no ports, so the session exists with no local ports
     * until reconnect maps them.
     */
    final override suspend fun bind(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "Tunnel bind") {
            connectWithDTLS(connectInfo, additionalConfig)
            setBufferSize(connectInfo.sdkSessionId, additionalConfig.tunnelBufferSize)
        }
    }

    protected abstract fun connectWithDTLS(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig)

    private fun setBufferSize(sessionId: Int, limitSize: Int) {
        // A negative id means connectWithDTLS left no usable session, so the buffer call is
        // refused with IllegalArgument.
        if(sessionId < 0) throw DittoError.IllegalArgument("sdkSessionId is wrong $sessionId")
        TunnelAgentTools.API().P2PTunnel_SetBufSize(sessionId, limitSize)
    }

    private fun portsMapping(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // The list of remote ports wins, and the single tunnelServerRemotePort is used only when
        // the list is empty. If both are absent, nothing is mapped.
        if (additionalConfig.tunnelServerRemotePorts.isNotEmpty()) {
            for (port in additionalConfig.tunnelServerRemotePorts) {
                portMapping(connectInfo, port)
            }
        } else {
            additionalConfig.tunnelServerRemotePort?.let {
                portMapping(connectInfo, it)
            }
        }
    }

    private fun portMapping(connectInfo: ConnectInfo, remotePort: Int, retryTimes: Int = 2) {
        // Skipping a remote port that is already recorded keeps repeated connect or reconnect
        // calls from creating duplicate local ports for it.
        if (connectInfo.containsPort(remotePort)) {
            logResult(connectInfo.udid, "remote<$remotePort> already exist")
            return
        }

        // The port is picked at random from 10000 to 60000 inclusive without checking whether it
        // is free, and a failure is answered by retrying with another random pick.
        val localPort = generateRandomPort()
        val result = TunnelAgentTools.API().P2PTunnelAgent_PortMapping(connectInfo.sdkSessionId, localPort, remotePort)
        if (result < 0) {
            logResult(connectInfo.udid, "Need retry port mapping ...failed with $result")
            // Retries with a fresh random local port at most retryTimes more times; a remote port
            // that keeps failing then fails with the SDK error.
            if (retryTimes <= 0) throw DittoError.SDK(result, "error from P2PTunnelAgent_PortMapping", connectInfo.udid)
            portMapping(connectInfo, remotePort, retryTimes - 1)
        } else {
            logResult(connectInfo.udid, "port mapping success remote<$remotePort> to local<$localPort>($result)")
            // The non-negative SDK result is kept as the mapping index that the stop methods later
            // hand back to the SDK.
            connectInfo.savePorts(remotePort, localPort, result)
        }
    }

    private fun generateRandomPort(): Int {
        return (10000..60000).random()
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "Tunnel disconnect " +
                if (additionalConfig.isStopWholeTunnel) "Whole" else additionalConfig.tunnelServerRemotePort) {
            // Only the whole-tunnel path ends the session. The other path leaves the session open
            // and drops just the named mappings, chosen by the same list-before-single-port rule
            // as portsMapping.
            if (additionalConfig.isStopWholeTunnel) {
                stopAllMappingPorts(connectInfo)
                disconnectCompletely(connectInfo, additionalConfig)
            } else {
                stopMappingPorts(connectInfo, additionalConfig)
            }
        }
    }

    private fun stopAllMappingPorts(connectInfo: ConnectInfo) {
        val sdkLocalPorts = connectInfo.getAllSdkLocalPortIndexes().toIntArray()
        // All recorded indexes are stopped in one SDK call, then the records are cleared so that a
        // later connect maps afresh.
        TunnelAgentTools.API().P2PTunnelAgent_StopPortMapping_byIndexArray(sdkLocalPorts, sdkLocalPorts.size)
        connectInfo.clearAllPorts()
    }

    private fun stopMappingPorts(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        if (additionalConfig.tunnelServerRemotePorts.isNotEmpty()) {
            for (port in additionalConfig.tunnelServerRemotePorts) {
                stopMappingPort(connectInfo, port)
            }
        } else {
            additionalConfig.tunnelServerRemotePort?.let {
                stopMappingPort(connectInfo, it)
            }
        }
    }

    private fun stopMappingPort(connectInfo: ConnectInfo, remotePort: Int) {
        val sdkLocalPort = connectInfo.getSdkLocalPortIndex(remotePort)
        TunnelAgentTools.API().P2PTunnelAgent_StopPortMapping(sdkLocalPort)
        connectInfo.removePort(remotePort)
        logResult(connectInfo.udid, "remote<$remotePort> stop port mapping success")
    }

    abstract fun disconnectCompletely(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig)

    final override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return protocolType == ProtocolType.Tunnel
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // A live session only needs its port mappings restored, and ports already recorded are
        // skipped. Otherwise the full connect sequence runs again.
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) {
            portsMapping(connectInfo, additionalConfig)
        } else {
            connect(connectInfo, additionalConfig)
        }
    }

    abstract override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState

    final override fun deInit() {
        if (Ditto.isTunnelNeedDeInit()) {
            TunnelAgentTools.deInit()
        }
    }
}
