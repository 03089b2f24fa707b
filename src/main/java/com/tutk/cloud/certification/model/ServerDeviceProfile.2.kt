package com.tutk.cloud.certification.model

/**
 * The trailing colon is part of the key text; keep it when matching.
 */
internal const val DEVICE_PROFILE_KEY_AVAPI = "IOTCAV:"
internal const val DEVICE_PROFILE_KEY_WEBRTCEX = "webrtcEx"
internal const val DEVICE_PROFILE_KEY_WEBRTC = "webrtc"
internal const val DEVICE_PROFILE_KEY_TUNNEL = "tunnel"
