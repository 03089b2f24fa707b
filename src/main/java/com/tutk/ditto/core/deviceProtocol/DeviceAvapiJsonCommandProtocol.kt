package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to handle avapi json command, which need to be operated by av functions with avapi json command.
 */
interface DeviceAvapiJsonCommandProtocol {
    /**
     * Called with the device's reply to an avapi json command; it can fail with DittoError or be
     * cancelled with the calling coroutine.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun setAVJsonResponse(response: CommandResponse)
}
