/*
 * Maps codec names to numeric codec ids; a name must match exactly, case included, or the lookup
 * gives null.
 */
package com.tutk.tutkDevice.utils

enum class AudioCodec(val intValue: Int, private val stringValue: String) {
  AAC_RAW(134, "aac raw"),
  AAC_ADTS(135, "aac adts"),
  AAC_LATM(136, "aac latm"),
  G711U(137, "g711u"),
  G711A(138, "g711a"),
  ADPCM(139, "adpcm"),
  PCM(140, "pcm"),
  SPEEX(141, "speex"),
  MP3(142, "mp3"),
  G726(143, "g726") ;

  companion object {
    /**
     * Linear scan over the ten entries; AVAudioFrameInfo falls back to PCM when this returns null.
     */
    fun getAudioCodec(codecString: String): AudioCodec?  {
      values().forEach {
        if (it.stringValue == codecString) {
          return it
        }
      }
      return null
    }
  }
}
