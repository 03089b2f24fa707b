package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to operate a av functions with avapi json command.
 */
interface DeviceAvapiProtocol {
    /**
     * Starts the av server for the connection described by connectInfo and returns its result as
     * an Int-bounded type R.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : Int> serverStart(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R
}
