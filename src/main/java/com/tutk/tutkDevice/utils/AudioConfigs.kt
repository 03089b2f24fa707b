/*
 * Holds raw audio settings and converts each one to its enum form on request. Every getter does a
 * fresh lookup and returns null for unmatched values.
 */
package com.tutk.tutkDevice.utils

class AudioConfigs(private val name: String, private val codec: String, private val sampleRate: Int, private val bitsPerSample: Int,
                   private val channelCount: Int) {

  fun getCodec(): AudioCodec? = AudioCodec.getAudioCodec(codec)
  fun getSampleRate(): AudioSampleRateFlag? = AudioSampleRateFlag.getSampleRateFlag(sampleRate)
  fun getBitPerSample(): AudioBitPerSampleFlag? = AudioBitPerSampleFlag.getBitPerSampleFlag(bitsPerSample)
  fun getChannels(): AudioChannelsFlag? = AudioChannelsFlag.getAudioChannelsFlag(channelCount)

  override fun toString(): String {
    // Prints the raw stored values rather than the looked-up enums, so unmatched settings still
    // show.
    return "name: $name, codec: $codec, sampleRate: $sampleRate, bitsRerSample:$bitsPerSample, channelCount: $channelCount"
  }
}
