/*
 * A do-nothing alternate audio-streaming action that leaves the config unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

internal object ReceiveAudioStreamingAltNoOpAction: (AdditionalConfig) -> Unit {
    override fun invoke(config: AdditionalConfig) { }
}
