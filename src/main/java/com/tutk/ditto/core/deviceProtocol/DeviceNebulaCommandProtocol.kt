package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to handle iotc command, which need to be operated by iotc streaming direction control.
 */
interface DeviceNebulaCommandProtocol {
    /**
     * Called with the reply to a command sent through iotc streaming direction control. It can
     * throw DittoError or be cancelled.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun setNebulaResponse(response: CommandResponse)
}
