/*
 * Connects to a device over the IOTC rental path, first with a Nebula-based client connect and,
 * when that returns an error code, by falling back to the wrapped TKIotc4. User verification from
 * TKIotc4 supplies the validation and realm that the Nebula connect needs. Disconnect, liveness
 * checks and teardown are passed straight to the same TKIotc4, so one instance serves both
 * connection routes.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcessAwait
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

/**
 * The wrapped TKIotc4 is built from udpPort and maxNum unless one is passed in, in which case
 * those two arguments go unused.
 */
class TKIotcRental(
    udpPort: Int = 0,
    maxNum: Int = 128,
    private val rentalV2: TKIotc4 = TKIotc4(udpPort, maxNum),
) : Protocol {

    override suspend fun connect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        logProcessAwait(connectInfo.udid, "IOTC-Rental connect") {
            val userVerification = rentalV2.iotc4UserVerification(
                additionalConfig = additionalConfig,
                connectInfo = connectInfo,
            )
            // Ends the connect with RequiredParamNull when verification gave no validation, before
            // any Nebula call is made.
            userVerification.validation ?: throw DittoError.RequiredParamNull(
                "User validation is null.", udid = connectInfo.udid
            )
            TKIotcPreparation.checkRentalRequirement(connectInfo, userVerification, additionalConfig)

            // Needs additionalConfig.abort to be set and its flag to be a NebulaAbort, and the
            // timeout is narrowed with toInt. A negative result is an error code, and any other
            // value is the session id.
            IOTCAPIs.IOTC_Client_Connect_By_Nebula_Ex(
                connectInfo.nebulaContext,
                userVerification.validation.self,
                userVerification.realm,
                additionalConfig.timeoutMS.toInt(),
                additionalConfig.abort!!.flag as NebulaAbort,
            ).let { sessionId ->
                //if connect failed, try v2 connection
                if (sessionId < 0) {
                    logResult(
                        connectInfo.udid,
                        "$sessionId is the error in IOTC_Client_Connect_By_Nebula_Ex, try v2 connection"
                    )
                    rentalV2.connect(
                        connectInfo = connectInfo,
                        additionalConfig = additionalConfig,
                    )
                    // Leaves the block here, so the rental preparation and the sdkSessionId
                    // assignment below run only after a successful Nebula connect.
                    return@logProcessAwait
                }
                connectInfo.executeRentalPreparation()
                connectInfo.sdkSessionId = sessionId
            }
        }
    }

    override suspend fun reconnect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        // A link that is still alive is kept as it is. Otherwise a full connect runs, including
        // its v2 fallback.
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) return

        connect(connectInfo, additionalConfig)
    }

    override suspend fun disconnect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
        logProcessAwait(connectInfo.udid, "IOTC-Rental disconnect") {
            rentalV2.disconnect(connectInfo, additionalConfig)
        }
    }

    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig
    ): AliveState {
        //rental will check by IOTC4
        return rentalV2.checkAlive(connectInfo = connectInfo, additionalConfig = additionalConfig)
    }

    /**
     * Teardown goes only through TKIotc4, the only resource this class holds.
     */
    override fun deInit() {
        rentalV2.deInit()
    }

    /**
     * Matching uses ProtocolType.IOTCRental.support rather than an equality check.
     */
    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean =
        ProtocolType.IOTCRental.support(protocolType)
}
