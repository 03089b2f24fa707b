/*
 * Declares a typed IO control request in which the command's type parameter R fixes the element
 * type of the returned Flow.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.cancellation.CancellationException

interface IOCommandable {

    /**
     * Because the result is a Flow, one request may yield several R values.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun <R> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>,
    ): Flow<R>

}
