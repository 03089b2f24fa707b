package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AuthType

/**
 * AV server connection info.
 *
 * @property sdkChannelId Channel identifier for AV operations.
 * @property avServerType AV server type.
 * @property avAuthType Authentication type.
 */
data class AVConnectInfo(
  val sdkChannelId: Int,
  val avServerType: Int,
  val avAuthType: AuthType,
)
