package com.tutk.ditto.api.iotc.response

/**
 * Keys that name entries in a device profile; each value is matched exactly, including case.
 */
const val DEVICE_PROFILE_KEY_TUNNEL = "tunnel"
const val DEVICE_PROFILE_KEY_WEBRTC = "webrtc"
const val DEVICE_PROFILE_KEY_WEBRTCEX = "webrtcEx"

const val DEVICE_PROFILE_KEY_AVAPI = "IOTCAV:"
