/*
 * A connector that can supply optional AdditionalConfig callbacks for connecting and
 * disconnecting.
 */
package com.tutk.ditto.core.manager

import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.AsConnector

interface WithSpecialSetting: AsConnector {
    fun setOnConnection(): ((AdditionalConfig) -> Unit)?
    fun setOnDisconnection(): ((AdditionalConfig) -> Unit)?
}
