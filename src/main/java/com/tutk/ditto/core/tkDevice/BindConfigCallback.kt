/*
 * Callback that accepts an AdditionalConfig and does nothing with it.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object BindConfigCallback : (AdditionalConfig) -> Unit {
    override fun invoke(p1: AdditionalConfig) {
    }
}
