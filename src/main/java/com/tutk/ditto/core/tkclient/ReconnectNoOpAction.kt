/*
 * A do-nothing reconnect action; invoking it leaves the config unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object ReconnectNoOpAction: (AdditionalConfig) -> Unit {
    override fun invoke(config: AdditionalConfig) {}
}
