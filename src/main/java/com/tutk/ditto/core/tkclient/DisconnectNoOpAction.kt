/*
 * A do-nothing disconnect action; invoking it leaves the given config unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object DisconnectNoOpAction: (AdditionalConfig) -> Unit {
    override fun invoke(config: AdditionalConfig) { }
}
