package com.tutk.VALI

/**
 * Each instance is bound to one device uid, and every native call passes that uid along with the
 * channel.
 */
class ValiRecord(private val uid: String) {

    /**
     * Start recording
     *
     * @param channel Number of channel
     * @param path Recording file path
     * @param wait_iframe Set start record after received  I Frame
     * @param mute Toggle switch for recorded file with/without audio
     * @return If recording started return true, otherwise return false
     */
    fun startRecording(
        channel: Int,
        path: String,
        wait_iframe: Boolean,
        mute: Boolean
    ): Boolean {
        // The result comes straight from the native call and is not checked or retried on this
        // side.
        return nativeStartRecording(uid, channel, path, wait_iframe, mute)
    }

    /**
     * Stop recording
     *
     * @param channel Number of channel
     */
    fun stopRecording(channel: Int) {
        nativeStopRecording(uid, channel)
    }

    private external fun nativeStartRecording(
        uid: String,
        channel: Int,
        path: String,
        wait_iframe: Boolean,
        mute: Boolean
    ): Boolean

    /**
     * Returns nothing, so a failed stop on this channel cannot be seen by the caller.
     */
    private external fun nativeStopRecording(uid: String, channel: Int)
}
