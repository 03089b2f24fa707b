/*
 * Supplies a function object taking an AdditionalConfig, usable wherever a configuration callback
 * is required.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig

/**
 * No-op configuration handler.
 */
private object SendVideoStreamingConfigHandler : (AdditionalConfig) -> Unit {
  /**
   * The config argument is ignored, so invoking this has no effects.
   */
  override fun invoke(config: AdditionalConfig) {
    // no-op
  }
}
