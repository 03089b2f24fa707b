/*
 * Holds the string constants used to build streaming addresses and to name protocol profile keys.
 * JvmName fixes the Java facade class as StreamingProtocolKt. Most constants are internal to the
 * module; the UI WebRTC key and webrtcEx key are public.
 */
@file:JvmName("StreamingProtocolKt")

package com.tutk.hestia.main.meida

const val UI_PROFILE_KEY_WEBRTC = "webrtc"

internal const val UI_PROFILE_KEY_AVAPI = "iotc-av"

internal const val IJK_HOST_TUTK = "tutk.com"

internal const val IJK_SCHEME_AVAPI = "avapi"

internal const val IJK_PATH_LIVE = "live"

internal const val IJK_PATH_PLAYBACK = "playback"

internal const val IJK_ARG_CHANNEL = "channel"

internal const val IJK_ARG_AV_INDEX = "av-index"

internal const val IJK_ARG_SESSION_ID = "session-id"

internal const val IJK_ARG_START_TIME = "start-time"

internal const val IJK_ARG_FILE_NAME = "filename"

internal const val IJK_SCHEME_WEBRTC = "webrtc"

internal const val IJK_ARG_WEBRTC_ID = "pc_id"

internal const val DEVICE_PROFILE_KEY_TUNNEL = "tunnel"

/**
 * Same value as UI_PROFILE_KEY_WEBRTC, so comparing strings cannot tell the two keys apart.
 */
internal const val DEVICE_PROFILE_KEY_WEBRTC = "webrtc"

const val DEVICE_PROFILE_KEY_WEBRTCEX = "webrtcEx"

internal const val DEVICE_PROFILE_KEY_AVAPI = "IOTCAV:videoStreaming"
