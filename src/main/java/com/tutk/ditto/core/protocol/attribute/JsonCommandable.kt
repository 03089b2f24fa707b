/*
 * Declares a request that sends a command string and returns one response of a CommandResponse
 * subtype.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass

interface JsonCommandable {

    /**
     * The KClass argument carries R at run time, since a generic R alone is erased.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R : CommandResponse> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: String,
        responseClazz: KClass<R>,
    ): R
}
