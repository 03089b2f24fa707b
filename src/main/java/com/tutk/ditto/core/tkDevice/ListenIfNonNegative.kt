package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig

/**
 * Starts listening when the status code is non-negative.
 */
private suspend fun DeviceConnector.listenIfNonNegative(
  value: Int,
  config: AdditionalConfig,
) {
  // Negative values skip listening.
  if (value >= 0) {
    this.routineListen(config)
  }
}
