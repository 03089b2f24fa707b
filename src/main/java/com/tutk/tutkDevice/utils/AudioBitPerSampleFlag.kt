/*
 * Maps a bits-per-sample count to its flag; any count other than 8 or 16 gives null, so callers
 * must choose a default.
 */
package com.tutk.tutkDevice.utils

enum class AudioBitPerSampleFlag(val intValue: Int) {
  BIT_PER_SAMPLE_8(8),
  BIT_PER_SAMPLE_16(16) ;

  companion object {
    fun getBitPerSampleFlag(bitPerSample: Int): AudioBitPerSampleFlag?  {
      values().forEach {
        if (it.intValue == bitPerSample) {
          return it
        }
      }
      return null
    }
  }
}
