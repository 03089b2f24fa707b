package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.DittoError

/**
 * Factory of device connectors.
 */
interface DeviceConnectorFactory {
  /** Identifier of this factory. */
  val key: String

  /** Releases resources held by this factory. */
  @Throws(DittoError.InitialCoding::class)
  fun recycle()
}
