/*
 * Records raw PCM from the microphone with an AudioRecord built from an AudioFormat, and can also
 * copy every chunk it reads into a file. Call savePcmToFile first if the copy is wanted, then
 * create, then read repeatedly, then release. create, read and release all lock on the instance,
 * so release cannot clear the recorder while a read is in progress. Both fields are null before
 * create and after release, and in that state read returns null.
 */
package com.tutk.hestia.main.meida

import android.media.AudioRecord
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Capture audio from the microphone
 */
class AudioCatcher(private val mFormat: AudioFormat) {

    private var mAudioRecord: AudioRecord? = null

    private var mSaveStream: FileOutputStream? = null

    /**
     * Reads 0 while no recorder exists, that is, before create or after release.
     */
    val audioSessionId get() = mAudioRecord?.audioSessionId ?: 0

    /**
     * Returns this so the call can be chained before create; the file is opened for overwriting,
     * and raw PCM bytes with no header are written to it by later reads.
     */
    fun savePcmToFile(path: String): AudioCatcher {
        val file = File(path)
        if (!file.parentFile!!.exists()) {
            file.parentFile!!.mkdirs()
        }

        mSaveStream = FileOutputStream(file)
        return this
    }

    private fun createRecorder() {
        // Only mono maps to a mono input, and every other setting maps to stereo; likewise only
        // SAMPLE_FMT_8 gives 8-bit PCM, and everything else gives 16-bit.
        val channelConfig = if (mFormat.channelConfig == AudioFormat.ChannelConfig.CHANNEL_FMT_MONO) {
            android.media.AudioFormat.CHANNEL_IN_MONO
        } else {
            android.media.AudioFormat.CHANNEL_IN_STEREO
        }

        val encodeFormat = if (mFormat.sampleFormat == AudioFormat.SampleFormat.SAMPLE_FMT_8) {
            android.media.AudioFormat.ENCODING_PCM_8BIT
        } else {
            android.media.AudioFormat.ENCODING_PCM_16BIT
        }

        // Uses the smallest buffer the platform reports for this rate, channel layout and
        // encoding.
        val bufferSize = AudioRecord.getMinBufferSize(mFormat.sampleRate, channelConfig, encodeFormat)
        mAudioRecord = AudioRecord(AUDIO_SOURCE, mFormat.sampleRate, channelConfig, encodeFormat, bufferSize)

        // The effect is bound to the recorder's session ID, so it processes this recorder's input;
        // create may return null, so the safe call skips it in that case.
        if (NoiseSuppressor.isAvailable()) {
            NoiseSuppressor.create(mAudioRecord!!.audioSessionId)?.setEnabled(true)
        }

        if (AcousticEchoCanceler.isAvailable()) {
            AcousticEchoCanceler.create(mAudioRecord!!.audioSessionId)?.setEnabled(true)
        }

        // Recording starts here, so read can be called right after create.
        mAudioRecord?.startRecording()
    }

    fun create() {
        synchronized(this) {
            createRecorder()
        }
    }

    /**
     * A positive count is first written to the save stream and then returned as a copy trimmed to
     * that count, so size 640 with 320 bytes read returns 320 bytes. A zero or negative count, or
     * a missing recorder, returns null.
     */
    fun read(size: Int): ByteArray? {
        synchronized(this) {
            return mAudioRecord?.let {
                val buffer = ByteArray(size)
                val readSize = it.read(buffer, 0, buffer.size)
                if (readSize > 0) {
                    mSaveStream?.write(buffer, 0, readSize)
                    return buffer.copyOf(readSize)
                }

                Timber.tag("Media").d("[$TAG] AudioRecord read data failed: $readSize")
                return null
            }
        }
    }

    /**
     * Nulls both fields, so a second call does nothing and later reads return null.
     */
    fun release() {
        synchronized(this) {
            mAudioRecord?.stop()
            mAudioRecord?.release()
            mAudioRecord = null

            mSaveStream?.close()
            mSaveStream = null
        }
    }

    companion object {
        private const val TAG = "TUTK_AudioCatcher"
        private const val AUDIO_SOURCE = 7
    }
}
