/*
 * A do-nothing request-error action; invoking it leaves the given config unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object CheckRequestErrorNoOpAction: (AdditionalConfig) -> Unit {
    override fun invoke(tkDisconnect: AdditionalConfig) {}
}
