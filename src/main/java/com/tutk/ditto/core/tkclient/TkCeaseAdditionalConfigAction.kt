/*
 * Function object taking an AdditionalConfig that does nothing and returns Unit.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object TkCeaseAdditionalConfigAction : (AdditionalConfig) -> Unit {
    override fun invoke(p1: AdditionalConfig) = Unit
}
