/*
 * Caps each IOTC_Connect_ByUIDEx attempt at 15 seconds within the overall connect timeout.
 */
package com.tutk.ditto.sdkimpl

internal const val STATIC_DEVICE_CONNECT_TIMEOUT = 15
