/*
 * Disconnects the AV channel whose id comes from the constructor's config, not from the config
 * passed to invoke.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal class CheckRequestErrorDisconnectAction(
    private val additionalConfig: AdditionalConfig
): (AdditionalConfig) -> Unit {
    override fun invoke(tkDisconnect: AdditionalConfig) {
        tkDisconnect.disconnectAVWithId(additionalConfig.specifyDeviceChannelId)
    }
}
