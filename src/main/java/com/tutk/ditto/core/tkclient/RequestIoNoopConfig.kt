/*
 * Config callback that does nothing, leaving any AdditionalConfig it receives unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object RequestIoNoopConfig : (AdditionalConfig) -> Unit {
    override fun invoke(config: AdditionalConfig) {
    }
}
