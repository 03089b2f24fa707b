/*
 * Captures microphone audio with AudioRecord and hands it out one frame per read, as raw PCM or,
 * when the configured codec is not PCM, run through an AudioEncoder. The optional setters return
 * the instance for chaining. create builds the encoder if needed and starts recording, read pulls
 * one frame, and release stops and frees everything. create, read and release lock on the
 * instance, so a read never overlaps a release, and nulled fields make later reads return null.
 */
package com.tutk.mediaplayer.catcher

import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.tutk.libmediaconvert.AudioConvert
import com.tutk.libmediaconvert.AudioEncoder
import com.tutk.mediaplayer.player.ChannelConfig
import com.tutk.mediaplayer.player.SampleFormat
import com.tutk.mediaplayer.util.AudioFormat
import java.io.File
import java.io.FileOutputStream

class AudioCatcher (private val mFormat : AudioFormat) {
    companion object {
        private const val TAG = "TUTK_AudioCatcher"

        /**
         * Bytes requested per read; setFrameSize replaces it, and it also sizes the encoder output
         * buffer.
         */
        private const val DEFAULT_FRAME_SIZE = 640
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION
    }

    private var mAudioRecord : AudioRecord? = null
    private var mEncoder : AudioEncoder? = null
    /**
     * Set only by savePcmToFile; while open, every successful read appends its raw PCM before any
     * encoding.
     */
    private var mSaveStream: FileOutputStream? = null

    private var mFrameSize = DEFAULT_FRAME_SIZE

    /**
     * Creates missing parent directories, then opens the file, truncating any existing content.
     */
    fun savePcmToFile(path : String) : AudioCatcher {
        val file = File(path)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        mSaveStream = FileOutputStream(file)
        return this
    }

    fun setFrameSize(size: Int) : AudioCatcher {
        // Takes effect on the next read with no bounds check; a size of zero makes every read
        // return null.
        mFrameSize = size
        return this
    }

    private fun createEncoder() {
        // The encoder takes 0 for the first enum entry and 1 for any other
        val sampleFormat = if (mFormat.sampleFormat.ordinal == 0) 0 else 1
        val channelConfig = if (mFormat.channelConfig.ordinal == 0) 0 else 1
        mEncoder = AudioEncoder()
        mEncoder!!.create(mFormat.codec, mFormat.sampleRate, sampleFormat, channelConfig)
    }

    private fun createRecorder() {
        var aSampleFormat : Int
        // Exhaustive over both ChannelConfig entries, so a new entry needs a branch here.
        val aChannelConfig = when (mFormat.channelConfig) {
            ChannelConfig.CHANNEL_FMT_MONO -> {
                android.media.AudioFormat.CHANNEL_IN_MONO
            }
            ChannelConfig.CHANNEL_FMT_STEREO -> {
                android.media.AudioFormat.CHANNEL_IN_STEREO
            }
        }
        // Only SAMPLE_FMT_8 records as 8-bit; every other SampleFormat entry records as 16-bit.
        when (mFormat.sampleFormat) {
            SampleFormat.SAMPLE_FMT_8 -> {
                aSampleFormat = android.media.AudioFormat.ENCODING_PCM_8BIT
            }
            else -> {
                aSampleFormat = android.media.AudioFormat.ENCODING_PCM_16BIT
            }
        }

        val mMiniBufferSize = AudioRecord.getMinBufferSize(mFormat.sampleRate, aChannelConfig, aSampleFormat)
        mAudioRecord = AudioRecord(AUDIO_SOURCE, mFormat.sampleRate, aChannelConfig, aSampleFormat, mMiniBufferSize)
        mAudioRecord?.startRecording()
    }

    fun create() {
        synchronized(this) {
            // The encoder exists only for non-PCM codecs, which is what read relies on before
            // calling it.
            if (mFormat.codec != AudioConvert.AudioCodec.AUDIO_CODEC_PCM)
                createEncoder()
            createRecorder()
        }
    }

    fun read() : ByteArray? {
        synchronized(this) {
            if (mAudioRecord != null) {
                val pack = ByteArray(mFrameSize)
                val size = mAudioRecord!!.read(pack, 0, pack.size)
                // Negative results are AudioRecord error codes and zero means nothing arrived;
                // both give null.
                if (size <= 0) {
                    Log.d(TAG,"error : $size , state : ${mAudioRecord?.state} , audio format : ${mAudioRecord?.audioFormat}")
                    return null
                }
                mSaveStream?.write(pack, 0, size)
                if (mFormat.codec == AudioConvert.AudioCodec.AUDIO_CODEC_PCM) {
                    return pack.copyOf(size)
                } else {
                    val reEncoded = ByteArray(mFrameSize)
                    // Output buffer is mFrameSize bytes; a non-positive encoder result falls
                    // through to null.
                    val reEncodeSize = mEncoder!!.encode(pack, size, reEncoded)
                    if (reEncodeSize > 0) {
                        return reEncoded.copyOf(reEncodeSize)
                    }
                }
            }
            return null
        }
    }

    /**
     * Stop comes before release; nulling the fields makes a later read return null instead of
     * touching freed objects.
     */
    fun release() {
        synchronized(this) {
            mAudioRecord?.stop()
            mAudioRecord?.release()
            mAudioRecord = null

            mEncoder?.release()
            mEncoder = null

            mSaveStream?.close()
            mSaveStream = null
        }
    }
}
