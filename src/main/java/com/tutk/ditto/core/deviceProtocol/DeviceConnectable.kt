package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol to do connect/disconnect operation. The minimum requirement for protocol when implementing it.
 */
interface DeviceConnectable {
    /**
     * Tears down the connection described by connectInfo. Every DeviceProtocol must provide this,
     * since DeviceProtocol extends this interface.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun disconnect(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig)
}
