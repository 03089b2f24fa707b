/*
 * Declares a suspend contract to start and stop serving for a connection; both calls take the
 * connection info and extra config.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlin.coroutines.cancellation.CancellationException

interface AVServable {

    @Throws(CancellationException::class, DittoError::class)
    suspend fun serve(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )

    /**
     * Like serve, this may throw DittoError or end by cancellation.
     */
    @Throws(CancellationException::class, DittoError::class)
    suspend fun cease(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )
}
