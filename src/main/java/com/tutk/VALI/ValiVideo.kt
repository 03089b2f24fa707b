package com.tutk.VALI

import android.os.Bundle
import com.tutk.VALI.aidl.OnVideoListener
import com.tutk.VALI.util.VideoInfo

/**
 * Like ValiRecord, calls are scoped to the uid given at construction plus a per-call channel.
 */
class ValiVideo(private val uid: String) {

    /**
     * Stop transfer media data
     *
     * @param channel Number of channel
     * @param isPlayBack whether to play back  recorded video
     * @return If device stopped transfering media data return true, otherwise return false
     */
    fun stopShow(channel: Int, isPlayBack: Boolean): Boolean {
        return nativeStopShow(uid, channel, isPlayBack)
    }

    /**
     * Live view by default, with playback off.
     */
    fun stopShow(channel: Int): Boolean {
        return stopShow(channel, false)
    }

    /**
     * Start transfer media data
     *
     * @param channel Number of channel
     * @param isPlayBack whether to play back  recorded video
     * @param callback function will be invoked while received video data
     * @return If device started transfering media data successfully return true, otherwise return
     * false
     */
    fun startShow(channel: Int, isPlayBack: Boolean, callback: OnVideoListener): Boolean {
        // The native layer delivers raw frames with a Bundle, and this adapter converts the Bundle
        // into VideoInfo before forwarding.
        return nativeStartShow(uid, channel, isPlayBack, (object : OnNativeVideoListener {
            override fun onReceivedData(
                uid: String,
                channel: Int,
                data: ByteArray,
                dataSize: Int,
                bundle: Bundle
            ) {
                // Called on whatever thread the native layer uses for delivery, with no thread
                // switch here.
                callback.onReceivedData(
                    uid = uid,
                    channel = channel,
                    data = data,
                    dataSize = dataSize,
                    videoInfo = VideoInfo(bundle)
                )
            }
        }))

    }

    /**
     * Starts live view, not playback.
     */
    fun startShow(channel: Int, callback: OnVideoListener): Boolean {
        return startShow(channel, false, callback)
    }

    private external fun nativeStartShow(
        uid: String,
        channel: Int,
        isPlayBack: Boolean,
        callback: OnNativeVideoListener
    ): Boolean

    private external fun nativeStopShow(uid: String, channel: Int, isPlayBack: Boolean): Boolean
}
