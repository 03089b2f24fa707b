package com.tutk.ditto.api.iotc.response

/**
 * Casing differs between these values, so string comparisons must match them exactly.
 */
const val CHANNEL_INFO_STATUS_INACTIVE = "Inactive"
const val CHANNEL_INFO_STATUS_ACTIVE = "active"
const val CHANNEL_INFO_STATUS_UNKNOWN = "unknown"
