/*
 * Runs microphone capture on its own thread in the format given by a camera speaker preset and
 * passes each chunk to onGotAudio on that thread. run builds the AudioCatcher, starts recording,
 * and reads up to maxCatchBufferSize bytes per pass until isRunning is cleared, then releases the
 * recorder. stopThread clears the flag, interrupts the thread and waits for run to finish.
 */
package com.tutk.hestia.main.meida

import android.content.Context
import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.tutkDevice.utils.AudioBitPerSampleFlag
import com.tutk.tutkDevice.utils.AudioChannelsFlag

class CatchAudioThread(
    private val context: Context,
    private val audioConfigs: CameraCapability.Channel.Speaker.Preset,
    private val onGotAudio: (ByteArray) -> Unit
): Thread() {

    /**
     * Assigned only inside run, so reading it before the thread has started throws.
     */
    lateinit var audioCatcher: AudioCatcher

    /**
     * Read on every loop pass, so a change applies from the next read; 640 bytes is 20 ms of 16000
     * Hz mono 16-bit audio (16000 × 2 × 0.02).
     */
    var maxCatchBufferSize = AUDIO_RECORD_BUFFER_SIZE

    /**
     * Volatile so that the false written by stopThread on another thread is seen by the loop.
     */
    @Volatile
    private var isRunning = true

    private fun initAudioCatcher() {
        val audioFormat = AudioFormat().apply {
            sampleRate = audioConfigs.sampleRate
            // Only an exact match with the 8-bit flag gives 8 bits per sample, and any other value
            // gives 16; channel count works the same way, with only the mono flag giving mono.
            sampleFormat = if (audioConfigs.bitsPerSample == AudioBitPerSampleFlag.BIT_PER_SAMPLE_8.intValue) {
                AudioFormat.SampleFormat.SAMPLE_FMT_8
            } else {
                AudioFormat.SampleFormat.SAMPLE_FMT_16
            }
            channelConfig = if (audioConfigs.channelCount == AudioChannelsFlag.MONO.intValue) {
                // Mono
                AudioFormat.ChannelConfig.CHANNEL_FMT_MONO
            } else {
                // Stereo
                AudioFormat.ChannelConfig.CHANNEL_FMT_STEREO
            }
        }

        audioCatcher = AudioCatcher(audioFormat)
    }

    override fun run() {
        initAudioCatcher()

        audioCatcher.create()
        while (isRunning) {
            // A failed read returns null, which skips the callback and tries again at once.
            val audio = audioCatcher.read(maxCatchBufferSize) ?: continue
            onGotAudio(audio)
        }
        // Reached only after the loop exits, so the recorder is released on this thread.
        audioCatcher.release()
    }

    /**
     * Blocks the caller until run has returned and the recorder has been released.
     */
    fun stopThread() {
        isRunning = false
        interrupt()
        join()
    }

    companion object {
        private const val AUDIO_RECORD_BUFFER_SIZE = 640
    }
}
