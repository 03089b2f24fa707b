/*
 * Maps sample rates in hertz to flags. Only the nine listed values match exactly, so a rate such
 * as 11025 gives null.
 */
package com.tutk.tutkDevice.utils

enum class AudioSampleRateFlag(val intValue: Int) {
  SAMPLE_8K(8000),
  SAMPLE_11K(11000),
  SAMPLE_12K(12000),
  SAMPLE_16K(16000),
  SAMPLE_22K(22000),
  SAMPLE_24K(24000),
  SAMPLE_32K(32000),
  SAMPLE_44K(44000),
  SAMPLE_48K(48000) ;

  companion object {
    fun getSampleRateFlag(sampleRate: Int): AudioSampleRateFlag?  {
      values().forEach {
        if (it.intValue == sampleRate) {
          return it
        }
      }
      return null
    }
  }
}
