package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlinx.coroutines.flow.Flow

/**
 * Start IOTC login using the provided configuration.
 */
private suspend fun DeviceConnector.startLogin(
  value: Int,
  config: AdditionalConfig,
): Flow<Int> {
  // The value argument is unused; only the config reaches the login.
  return this.iotcLogin(config)
}
