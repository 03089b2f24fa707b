/*
 * Connects to a device over IOTC through a Nebula context, as one Protocol implementation.
 * Building the class may initialize the IOTC library. connect checks the user verification and
 * abort flag, may run rental preparation, opens the session and stores its id in ConnectInfo.
 * reconnect checks liveness first and calls connect only when the session is not alive. disconnect
 * aborts pending work, closes the stored session and releases the IOTC state.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOTC4UserVerification
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

/**
 * udpPort and maxNum are only used by init, and only when Ditto asks for initialization; otherwise
 * they have no effect.
 */
class TKIotc4(
    udpPort: Int = 0,
    maxNum: Int = 128,
) : Protocol {
    init {
        // only initialize IOTC when Ditto reports it is needed
        if (Ditto.isIOTCNeedInit()) {
            IOTCAPIs.IOTC_Set_Max_Session_Number(maxNum)
            IOTCAPIs.IOTC_Initialize2(udpPort)
        }
    }

    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "IOTC4 connect") {
            val userVerification = iotc4UserVerification(additionalConfig, connectInfo)

            // pre-rental before connect when a validation is given
            TKIotcPreparation.checkRentalRequirement(connectInfo, userVerification, additionalConfig)

            // The abort!! here cannot fail, because iotc4UserVerification has already thrown
            // unless abort.flag is a NebulaAbort.
            val ret: Int = IOTCAPIs.IOTC_Client_Connect_By_Nebula(
                connectInfo.nebulaContext,
                userVerification.userAccessToken,
                userVerification.realm,
                additionalConfig.timeoutMS.toInt(),
                additionalConfig.abort!!.flag as NebulaAbort
            )
            // A negative result is an SDK error code; a zero or positive result is the new session
            // id.
            if (ret < 0) throw DittoError.SDK(ret, "is the error in IOTC_Client_Connect_By_Nebula", connectInfo.udid)

            /** keep the session id returned by the connect call */
            connectInfo.sdkSessionId = ret

            /** mark the rental preparation as executed */
            connectInfo.executeRentalPreparation()
        }
    }

    /**
     * Checks run in a fixed order: missing verification, then abort flag, then Nebula client
     * state. Only the first failure is reported, and connect makes no SDK call until all three
     * pass.
     */
    @Throws(DittoError.InitialCoding::class, DittoError.RequiredParamNull::class)
    fun iotc4UserVerification(
        additionalConfig: AdditionalConfig,
        connectInfo: ConnectInfo
    ): IOTC4UserVerification {
        val userVerification = additionalConfig.iotc4UserVerification ?: throw DittoError.RequiredParamNull(
            "User verification is null (need user accessToken, realm)",
            connectInfo.udid
        )
        if (additionalConfig.abort?.flag !is NebulaAbort) throw DittoError.RequiredParamNull(
            "Abort flag is null",
            connectInfo.udid
        )

        if (connectInfo.isNebulaNoClient) throw DittoError.InitialCoding(
            "Nebula is not connected yet.",
            connectInfo.udid
        )

        return userVerification
    }

    /**
     * Nothing is done when the session is alive. Any other AliveState leads to a full connect,
     * including rental preparation.
     */
    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) return
        connect(connectInfo, additionalConfig)
    }

    /**
     * Pending operations are aborted before the session is closed. ConnectInfo is cleaned even
     * when no IOTC session was open.
     */
    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcess(connectInfo.udid, "IOTC4 disconnect") {
            // abort all pending operations first
            additionalConfig.abortAllFlags?.invoke()

            if (connectInfo.isIOTCConnected()) IOTCAPIs.IOTC_Session_Close(connectInfo.sdkSessionId)
            connectInfo.cleanByReleaseIOTC()
        }
    }

    /**
     * The callback passed to checkSessionAlive is this class's disconnect.
     */
    override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState =
        TKIotc.checkSessionAlive(connectInfo) {
            disconnect(connectInfo, additionalConfig)
        }

    /**
     * Only the plain IOTC protocol type matches.
     */
    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return protocolType == ProtocolType.IOTC
    }

    /**
     * The library is released only when Ditto reports that deinitialization is needed.
     */
    override fun deInit() {
        if (Ditto.isIOTCNeedDeInit()) IOTCAPIs.IOTC_DeInitialize()
    }
}
