package com.tutk.ditto.core.manager

import com.tutk.ditto.core.protocol.AdditionalConfig
import java.lang.ref.WeakReference

/**
 * A concrete class for queries the AdditionalConfig by udid for device protocol connection behavior controlling while connection occur.
 */
class AdditionalConfigGenerator(private val dataSources: WeakReference<List<WithSpecialSetting>>) {
    /**
     * Returns a no-op lambda in three cases: the list has been garbage-collected, no entry matches
     * udid, or the matching setter returns null.
     */
    operator fun invoke(udid: String, isDisconnect: Boolean = false): (AdditionalConfig) -> Unit {
        // When several entries share the same connectorId, only the first one is used.
        return dataSources.get()?.find { it.connectorId == udid }?.let {

            if (isDisconnect) {
                it.setOnDisconnection()
            } else {
                it.setOnConnection()
            }

        } ?: {}
    }
}
