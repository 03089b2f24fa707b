/*
 * Maps a channel count of 1 or 2 to its flag; any other count gives null from the lookup.
 */
package com.tutk.tutkDevice.utils

enum class AudioChannelsFlag(val intValue: Int) {
  MONO(1),
  STEREO(2) ;

  companion object {
    fun getAudioChannelsFlag(channels: Int): AudioChannelsFlag?  {
      AudioChannelsFlag.values().forEach {
        if (it.intValue == channels) {
          return it
        }
      }
      return null
    }
  }
}
