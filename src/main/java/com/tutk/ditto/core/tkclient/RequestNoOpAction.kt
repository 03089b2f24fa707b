/*
 * A do-nothing request action; invoking it leaves the config unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

object RequestNoOpAction: (AdditionalConfig) -> Unit { override fun invoke(config: AdditionalConfig) { } }
