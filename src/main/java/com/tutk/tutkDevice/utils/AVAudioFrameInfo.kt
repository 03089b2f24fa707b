/*
 * Builds a 16-byte little-endian audio frame header from a camera speaker preset. Codec, bit depth
 * and channel count go through the enum lookups, with fallbacks when a lookup fails. The results
 * are packed together with the caller's timestamp.
 */
package com.tutk.tutkDevice.utils

import com.tutk.ditto.api.iotc.response.CameraCapability
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AVAudioFrameInfo(
  audioConfigs: CameraCapability.Channel.Speaker.Preset,
  val timestamp: Int
) {

  val codecId: Short = (AudioCodec.getAudioCodec(audioConfigs.codec) ?: AudioCodec.PCM).intValue.toShort()
  val flags: Byte
  val cam_index: Byte = 0
  val onlineNum: Byte = 1

  private val codec: AudioCodec = AudioCodec.getAudioCodec(audioConfigs.codec) ?: AudioCodec.PCM
  private val channels = AudioChannelsFlag.getAudioChannelsFlag(audioConfigs.channelCount) ?: AudioChannelsFlag.MONO
  private val bitPreSample = AudioBitPerSampleFlag.getBitPerSampleFlag(audioConfigs.bitsPerSample)
    ?: AudioBitPerSampleFlag.BIT_PER_SAMPLE_8
  private var tags: Byte = 0
  private val reserve1 = ByteArray(2)
  private var reserve2 = 0

  init {
    // Example: 8-bit mono at 16000 Hz gives 16 or 64000 or 1 = 64017, and toByte keeps only the
    // low byte, 17.
    this.flags = ((bitPreSample.intValue shl 1) or (audioConfigs.sampleRate shl 2) or channels.intValue).toByte()
  }


  fun toByteArray(): ByteArray {
    // Layout: codec id takes 2 bytes; flags, camera index, online count and tags take 1 each; then
    // 2 reserved, 4 reserved and a 4-byte timestamp, for 16 in total.
    val buffer = ByteBuffer.allocate(16)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    buffer.putShort(codecId)
    buffer.put(flags)
    buffer.put(cam_index)
    buffer.put(onlineNum)
    buffer.put(tags)
    buffer.put(reserve1)
    buffer.putInt(reserve2)
    buffer.putInt(timestamp)
    (buffer as Buffer).position(0)
    return buffer.array()
  }

  override fun toString(): String {
    var result = ""
    // Bytes print as signed values, so any value above 127 appears negative.
    for (tmp: Byte in toByteArray()) {
      if (result.isEmpty()) {
        result = tmp.toString()
      } else {
        result = "$result, $tmp"
      }
    }
    return result
  }
}
