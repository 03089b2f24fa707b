/*
 * Declares the suspend lifecycle of a connection: connect, disconnect, reconnect and a liveness
 * check that yields an AliveState.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlin.coroutines.cancellation.CancellationException

interface Connectable {

    @Throws(CancellationException::class, DittoError::class)
    suspend fun connect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )

    @Throws(CancellationException::class, DittoError::class)
    suspend fun disconnect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )

    /**
     * The result is a single AliveState value, such as IS_ALIVE or NEED_RECONNECT. Failures still
     * surface as DittoError or cancellation.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ) : AliveState

    /**
     * Takes the same arguments as connect.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun reconnect(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )
}
