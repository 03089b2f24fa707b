package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig

/**
 * No-op configuration handler for start flow.
 */
private object StartConfigHandler : (AdditionalConfig) -> Unit {
  /**
   * Ignores the config, so the start flow can run without extra configuration.
   */
  override fun invoke(config: AdditionalConfig) {
    // no-op
  }
}
