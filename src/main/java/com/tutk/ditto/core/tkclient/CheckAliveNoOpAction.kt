/*
 * A do-nothing (AdditionalConfig) -> Unit action that leaves the config untouched.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object CheckAliveNoOpAction: (AdditionalConfig) -> Unit {
    override fun invoke(tkDeviceCheckAlive: AdditionalConfig) {}
}
