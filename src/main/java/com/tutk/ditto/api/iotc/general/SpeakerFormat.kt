/*
 * Packs this speaker format into the frame header sent with each outgoing audio frame.
 */
package com.tutk.ditto.api.iotc.general

/**
 * The audio format the app sends to the device's speaker.
 */
data class SpeakerFormat(
    val bitsPerSample: Int,
    val channelCount: Int,
    val codec: String,
    val sampleRate: Int,
) {
    constructor(bitsPerSample: Int, channelCount: Byte, codec: String, sampleRate: Int) :
            this(bitsPerSample, channelCount.toInt(), codec, sampleRate)

    fun toAVFrameHeader(): AVFrameHead {
        // Example: 16000 Hz (index 3), 16 bits, mono gives (3 shl 2) or 2 = 14; an unlisted rate
        // counts as index 0.
        val flags = (AVFrameHead.getSampleRateIndex(sampleRate) shl 2) or
                ((if (bitsPerSample == 16) 1 else 0) shl 1) or
                (if (channelCount == 2) 1 else 0)
        // The mask keeps the millisecond clock non-negative once it is cut to 32 bits.
        return AVFrameHead.create(AVFrameHead.getCodecId(codec), flags, (System.currentTimeMillis() and 0x7FFFFFFF).toInt())
    }
}
