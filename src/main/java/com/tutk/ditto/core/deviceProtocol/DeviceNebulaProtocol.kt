package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to operate a nebula functions with nebula command.
 */
interface DeviceNebulaProtocol {
    /**
     * The bind and start steps of the nebula protocol. Each returns an Int-bounded result that the
     * caller types as R.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : Int> bind(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : Int> start(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R
}
