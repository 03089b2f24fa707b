package com.tutk.VALI.aidl

import com.tutk.VALI.util.AudioFormat

/**
 * Receives decoded PCM audio frames for one device channel.
 */
interface OnAudioListener {

    /**
     * Invoked when the SDK receives audio frame
     *
     * @param uid Serial number of device
     * @param channel Number of channel
     * @param data Pulse code modulation audio data
     * @param dataSize Size of data
     * @param audioFormat [AudioFormat]
     */
    fun onReceivedData(
        uid: String,
        channel: Int,
        data: ByteArray,
        dataSize: Int,
        audioFormat: AudioFormat
    )
}
