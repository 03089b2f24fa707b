/*
 * Declares a suspending battery query and a mutable holder whose battery defaults to -1.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.DittoError

interface PublicConnector {
    @Throws(DittoError::class)
    suspend fun getBattery()

    data class Data (
        var battery: Int = -1,
    )
}
