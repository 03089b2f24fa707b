/*
 * Runs the optional Nebula rental preparation before an IOTC connect. Both entry points need a
 * validation on the verification and return early without one. Both also call
 * executeRentalPreparation first, and when it returns false the preparation is skipped. rentalUID
 * makes the SDK call, resets the rental flag on a negative result and logs the outcome.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOTC4UserVerification
import com.tutk.ditto.core.tkclient.ConnectInfo

internal object TKIotcPreparation {

    /**
     * runs IOTC_Client_Preparation_For_Nebula before IOTC connect when rental is required
     */
    fun checkRentalRequirement(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        if (!additionalConfig.isNeedRentalUID) return

        // A missing verification or validation counts as no rental needed, not as an error.
        val verification = additionalConfig.iotc4UserVerification ?: return
        val validation = verification.validation ?: return

        if (!connectInfo.executeRentalPreparation()) return

        rentalUID(
            connectInfo = connectInfo,
            validation = validation,
            realm = verification.realm,
            timeout = additionalConfig.timeoutMS.toInt(),
        )
    }

    /**
     * Unlike the overload above, this one does not check isNeedRentalUID and takes the
     * verification directly; TKIotc4.connect uses it.
     */
    fun checkRentalRequirement(
        connectInfo: ConnectInfo,
        userVerification: IOTC4UserVerification,
        additionalConfig: AdditionalConfig,
    ) {
        val validation = userVerification.validation ?: return

        if (!connectInfo.executeRentalPreparation()) return

        rentalUID(
            connectInfo = connectInfo,
            validation = validation,
            realm = userVerification.realm,
            timeout = additionalConfig.timeoutMS.toInt(),
        )
    }

    private fun rentalUID(
        connectInfo: ConnectInfo,
        validation: IOTC4UserVerification.Validation,
        realm: String,
        timeout: Int,
    ) {
        val ret: Int = IOTCAPIs.IOTC_Client_Preparation_For_Nebula(
            connectInfo.nebulaContext,
            validation.self,
            realm,
            timeout,
        )

        // Only a negative return resets the flag. Zero or any positive value counts as success.
        if (ret < 0) connectInfo.resetRentalPreparationFlag()

        logResult(
            connectInfo.udid,
            "preparing is ${if (ret < 0) "failed with error code: $ret" else "success"}",
        )
    }
}
