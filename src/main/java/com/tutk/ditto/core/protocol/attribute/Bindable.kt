/*
 * Declares one suspend operation, bind, which takes connection info and extra config and may throw
 * DittoError or be cancelled.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlin.coroutines.cancellation.CancellationException

interface Bindable {

    @Throws(CancellationException::class, DittoError::class)
    suspend fun bind(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    )
}
