package com.tutk.hestia.main.meida

import android.net.Uri
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

/**
 * Profile key strings tied to this mode: AVAPI and Webrtc each carry two, Tunnel one.
 */
sealed class StreamingProtocol(
    val key: Array<String>
) {

    abstract val protocolName: String

    abstract fun baseUri(): Uri.Builder

    abstract fun newIJKSettingInstance(ijkVideoView: IjkVideoView, audioSessionId: Int): IJKPlayerSetting<*>

    object AVAPI : StreamingProtocol(key = arrayOf(DEVICE_PROFILE_KEY_AVAPI, UI_PROFILE_KEY_AVAPI)) {

        override val protocolName = "AVAPI"

        // A new builder is returned on each call, so paths appended by one helper never leak into
        // the next address.
        override fun baseUri(): Uri.Builder {
            return Uri.Builder()
                .scheme(IJK_SCHEME_AVAPI)
                .authority(IJK_HOST_TUTK)
        }

        // avapi://tutk.com/live?channel=*&av-index=*
        fun getLivePath(deviceChannel: Int, sdkChannel: Int): String {
            return baseUri()
                .appendPath(IJK_PATH_LIVE)
                .appendQueryParameter(IJK_ARG_CHANNEL, deviceChannel.toString())
                .appendQueryParameter(IJK_ARG_AV_INDEX, sdkChannel.toString())
                .build().toString()
        }

        // avapi://tutk.com/playback?session-id=*&channel=*&av-index=*&start-time=*&filename=xxx*
        // where one of [start-time,filename] should be set.
        fun getPlaybackPath(
            iotcSessionId: Int,
            deviceChannel: Int,
            sdkChannel: Int,
            startTime: Int?,
            fileName: String?
        ): String {
            return baseUri()
                .appendPath(IJK_PATH_PLAYBACK)
                .appendQueryParameter(IJK_ARG_SESSION_ID, iotcSessionId.toString())
                .appendQueryParameter(IJK_ARG_CHANNEL, deviceChannel.toString())
                .appendQueryParameter(IJK_ARG_AV_INDEX, sdkChannel.toString())
                .apply {
                    // startTime takes priority: with both set, only start-time is added; with
                    // startTime null and fileName null or blank, neither is added.
                    if (null != startTime) {
                        appendQueryParameter(IJK_ARG_START_TIME, startTime.toString())
                    } else if (!fileName.isNullOrBlank()) {
                        appendQueryParameter(IJK_ARG_FILE_NAME, fileName)
                    }
                }
                .build().toString()
        }

        /**
         * @param iotcSessionId session id that is used to play back.
         * @param deviceChannel device built-in channel id.
         * @param sdkChannel matched sdk av-channel id.
         * @param fileName file path and name on device
         */
        fun getPlaybackPath(
            iotcSessionId: Int,
            deviceChannel: Int,
            sdkChannel: Int,
            fileName: String // file path and name
        ): String {
            // The file name is appended even when blank, and appendQueryParameter percent-encodes
            // it, so "/a.mp4" becomes "%2Fa.mp4".
            return baseUri()
                .appendPath(IJK_PATH_PLAYBACK)
                .appendQueryParameter(IJK_ARG_SESSION_ID, iotcSessionId.toString())
                .appendQueryParameter(IJK_ARG_CHANNEL, deviceChannel.toString())
                .appendQueryParameter(IJK_ARG_AV_INDEX, sdkChannel.toString())
                .appendQueryParameter(IJK_ARG_FILE_NAME, fileName)
                .build().toString()
        }

        override fun newIJKSettingInstance(ijkVideoView: IjkVideoView, audioSessionId: Int): IJKPlayerSetting<*> {
            // Only AVAPI hands the audio session id to its setting; Tunnel and Webrtc take the id
            // but do not use it.
            return IJKSettingAVAPIMode(ijkVideoView, audioSessionId, this)
        }
    }

    object Tunnel : StreamingProtocol(key = arrayOf(DEVICE_PROFILE_KEY_TUNNEL)) {

        override val protocolName = "Tunnel"

        override fun baseUri(): Uri.Builder {
            // No scheme or authority is set, so this builder yields a bare, empty address.
            return Uri.Builder()
        }

        override fun newIJKSettingInstance(ijkVideoView: IjkVideoView, audioSessionId: Int): IJKPlayerSetting<*> {
            return IJKSettingTunnelMode(ijkVideoView, this)
        }
    }

    object Webrtc : StreamingProtocol(key = arrayOf(DEVICE_PROFILE_KEY_WEBRTC, DEVICE_PROFILE_KEY_WEBRTCEX)) {
        override val protocolName = "WebRTC"

        override fun baseUri(): Uri.Builder {
            return Uri.Builder()
                .scheme(IJK_SCHEME_WEBRTC)
                .authority(IJK_HOST_TUTK)
        }

        // webrtc://tutk.com?pc_id=*
        fun getCommonPath(id: Long): String {
            return baseUri()
                .appendQueryParameter(IJK_ARG_WEBRTC_ID, id.toString())
                .build().toString()
        }

        override fun newIJKSettingInstance(ijkVideoView: IjkVideoView, audioSessionId: Int): IJKPlayerSetting<*> {
            return IJKWebRTCMode(ijkVideoView, this)
        }
    }
}
