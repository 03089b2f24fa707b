/*
 * Declares the suspending IOTC operations a device protocol can offer. Each takes the device's
 * connection info and an AdditionalConfig, and each may throw DittoError or be cancelled.
 */
package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to operate a iotc functions with iotc command.
 */
interface DeviceIotcProtocol {
    /**
     * Int is a final type, so R can only ever be Int.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : Int> listen(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : Int> login(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R
    /**
     * Unlike listen and login, it is not generic and returns its Int result paired with an
     * AliveState.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun checkAlive(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): Pair<Int, AliveState>
}
