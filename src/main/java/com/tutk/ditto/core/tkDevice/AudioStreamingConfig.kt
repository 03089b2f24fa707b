package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig

/**
 * Leaves the config unchanged; an empty default implementation.
 */
fun audioStreamingConfig(additionalConfig: AdditionalConfig) {
    // Default configuration: nothing is changed.
}
