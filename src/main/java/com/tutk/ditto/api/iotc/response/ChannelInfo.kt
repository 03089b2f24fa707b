/*
 * Describes one channel's device details as decoded from a serialized response, with fallback
 * values for absent fields.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * Known text values for ChannelInfo.status, kept as plain strings rather than an enum.
 */
const val CHANNEL_INFO_STATUS_INACTIVE = "Inactive"
const val CHANNEL_INFO_STATUS_ACTIVE = "active"
const val CHANNEL_INFO_STATUS_UNKNOWN = "unknown"



/**
 * Every property has a default, so decoding succeeds when keys are missing; status alone cannot be
 * null.
 */
@Serializable
data class ChannelInfo(
    val status: String = "",
    val name: String? = "",
    val firmwareVersion: String? = "",
    val serialNumber: String? = "",
    val model: String? = "",
    val mac: String? = "",
    val manufacturer: String? = "",
    val type: String? = "",
    val ip: String? = "",
    val storageType: String? = "",
    val network: String? = "",
    val wifiSignalStrength: Int? = 0,
    val batteryLevel: Int? = 0
)
