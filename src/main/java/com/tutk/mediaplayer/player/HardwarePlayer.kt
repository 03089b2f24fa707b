/*
 * Decodes compressed video frames with an Android MediaCodec decoder that renders straight onto
 * the TextureView's surface. create maps the codec enum to a MIME type and checks that some
 * non-encoder decoder lists that type. It then creates, configures and starts a decoder chosen by
 * type. Each write call feeds one frame, waits for at most one output buffer, renders it and
 * sleeps to pace playback. On an IllegalStateException, write rebuilds the decoder once and
 * retries. write, create and release are synchronized, so they never interleave on one instance.
 */
package com.tutk.mediaplayer.player

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec.VIDEO_CODEC_H263
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec.VIDEO_CODEC_H264
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec.VIDEO_CODEC_HEVC
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec.VIDEO_CODEC_MPEG4

class HardwarePlayer(textureView: TextureView) : TextureViewPlayer(textureView) {
    private var mDecoder: MediaCodec? = null
    private var mMediaCodecType: String? = null
    private val mBufferInfo = MediaCodec.BufferInfo()
    /**
     * Filled by getMediaCodecInfoList; create only checks whether it is empty.
     */
    private var mMediaCodecInfoList = ArrayList<MediaCodecInfo>()
    /**
     * Set once write has rebuilt the decoder and reset only by create, so a second
     * IllegalStateException after a rebuild ends in ID_FAILED.
     */
    private var mIsRetryed = false
    /**
     * Counts consecutive INFO_TRY_AGAIN_LATER results; every return from dequeueOutputBuffer
     * resets it, so each call starts with a fresh budget.
     */
    private var mDequeueCount = 0

    /**
     * Collects decoders advertising the MIME type codec; w and h play no part in the filter.
     */
    private fun getMediaCodecInfoList(codec: String, w: Int, h: Int) {
        mMediaCodecInfoList.clear()

        // From Lollipop on, a decoder qualifies only if its capabilities for the type include
        // video capabilities; on older APIs non-null capabilities are enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val list =
                MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            for (codecInfo in list) {
                if (!codecInfo.isEncoder) {
                    val mediaTypeList = codecInfo.supportedTypes
                    for (mediaType in mediaTypeList) {
                        if (mediaType == codec) {
                            val cap = codecInfo.getCapabilitiesForType(mediaType)
                            if (cap != null) {
                                if (cap.videoCapabilities != null) {
                                    mMediaCodecInfoList.add(codecInfo)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (i in 0 until MediaCodecList.getCodecCount()) {
                val codecInfo = MediaCodecList.getCodecInfoAt(i)
                if (!codecInfo.isEncoder) {
                    val cap = codecInfo.getCapabilitiesForType(codec)
                    if (cap != null) {
                        mMediaCodecInfoList.add(codecInfo)
                    }
                }
            }
        }
    }

    /**
     * Stops and releases the current decoder, then builds a new one with the same type, size and
     * surface as create. The finally block releases even when stop throws, and an
     * IllegalStateException from either step is only logged.
     */
    private fun useDefaultDecoder() {
        Log.d("TTT", "useDefaultDecoder")
        try {
            try {
                mDecoder!!.stop()
            } finally {
                mDecoder!!.release()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        mDecoder = MediaCodec.createDecoderByType(mMediaCodecType!!)
        val format =
            MediaFormat.createVideoFormat(mMediaCodecType!!, mMaxWidth, mMaxHeight)
        mDecoder!!.configure(format, Surface(mTextureView.surfaceTexture), null, 0)
        mDecoder!!.start()
    }

    // Retries up to 5 times while the decoder has no output ready
    private fun dequeueOutputBuffer(timeout: Long): Int {
        // timeout is in milliseconds, but MediaCodec takes microseconds: 100 becomes 100000. The
        // count climbs from 1 to 4 through recursive calls, and on the fifth miss
        // INFO_TRY_AGAIN_LATER is returned. The worst case is therefore about 500 ms.
        val outputIndex = mDecoder!!.dequeueOutputBuffer(mBufferInfo, timeout * 1000)
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            mDequeueCount++
            if (mDequeueCount < 5) {
                return dequeueOutputBuffer(timeout)
            }
        }
        mDequeueCount = 0
        return outputIndex
    }

    @Synchronized
    override fun write(data: ByteArray, size: Int, playTime: Long): PlayerStatus {
        // The decoder is null before create and after release.
        if (mDecoder == null) {
            return PlayerStatus.ID_FAILED
        }

        val beforeTime = System.currentTimeMillis()
        try {
            // With a zero timeout, a frame arriving when no input buffer is free is dropped, but
            // output is still drained below.
            val inputIndex = mDecoder!!.dequeueInputBuffer(0)
            if (inputIndex >= 0) {
                val inputBuffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mDecoder!!.getInputBuffer(inputIndex)
                } else {
                    mDecoder!!.inputBuffers[inputIndex]
                }
                inputBuffer!!.clear()
                inputBuffer.put(data, 0, size)
                // The presentation time and flags are both 0.
                mDecoder!!.queueInputBuffer(inputIndex, 0, size, 0, 0)
            }

            val outputIndex = dequeueOutputBuffer(100)
            return if (outputIndex >= 0) {
                // true makes the codec render this buffer to the surface.
                mDecoder!!.releaseOutputBuffer(outputIndex, true)

                if (!isPlaying) {
                    mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_PLAYING.ordinal)
                }
                // Sleeps for whatever part of playTime the decode did not use. If playTime is 33
                // and decoding took 20 ms, it sleeps 13 ms; if decoding took 40 ms, it does not
                // sleep.
                val waitDuration = playTime - (System.currentTimeMillis() - beforeTime)
                if (waitDuration > 0) {
                    Thread.sleep(waitDuration)
                }
                PlayerStatus.ID_SUCCESS
            } else {
                // A format change reports the decoded dimensions, and setSize runs only when they
                // differ from the current ones.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    val width = mDecoder!!.outputFormat.getInteger(MediaFormat.KEY_WIDTH)
                    val height = mDecoder!!.outputFormat.getInteger(MediaFormat.KEY_HEIGHT)

                    if (width != this.width || height != this.height) {
                        setSize(width, height)
                    }
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.e(TAG, "decoder timeout , please set dequeueOutputBuffer's timeout time.")
                }

                // The frame queued above is not re-sent on this path; the caller just sees
                // ID_BUFFERING after a 5 ms pause.
                SystemClock.sleep(5)
                PlayerStatus.ID_BUFFERING
            }

        } catch (e: java.lang.IllegalStateException) {
            // Only one rebuild is allowed per create.
            if (mIsRetryed) {
                Log.w(TAG, "decode failed.")
                return PlayerStatus.ID_FAILED
            }
            mIsRetryed = true
            useDefaultDecoder()
            // Re-sends the same frame to the rebuilt decoder; another exception on it returns
            // ID_FAILED.
            return write(data, size, playTime)
        }
    }

    @Synchronized
    override fun release() {
        // After this, write returns ID_FAILED until create is called again.
        if (mDecoder != null) {
            mDecoder!!.stop()
            mDecoder!!.release()
            mDecoder = null
        }
    }

    @Synchronized
    override fun create(
        codec: VideoCodec?,
        w: Int,
        h: Int,
        listener: OnVideoStatusListener
    ): Boolean {
        // The decoder set up below reads mMaxWidth, mMaxHeight and mTextureView, so the superclass
        // call comes first.
        super.create(codec, w, h, listener)
        mIsRetryed = false

        val codecName: String?
        mMediaCodecType = when (codec) {
            VIDEO_CODEC_H264 -> {
                codecName = DEF_DECODER_H264
                MediaFormat.MIMETYPE_VIDEO_AVC
            }
            VIDEO_CODEC_H263 -> {
                codecName = DEF_DECODER_H263
                MediaFormat.MIMETYPE_VIDEO_H263
            }
            VIDEO_CODEC_MPEG4 -> {
                codecName = DEF_DECODER_MPEG4
                MediaFormat.MIMETYPE_VIDEO_MPEG4
            }
            VIDEO_CODEC_HEVC -> {
                codecName = DEF_DECODER_HEVC
                MediaFormat.MIMETYPE_VIDEO_HEVC
            }
            else -> {
                null
            }
        }

        if (mMediaCodecType == null) {
            Log.w(TAG, "Not support this video codec : $codec")
            return false
        }

        getMediaCodecInfoList(mMediaCodecType!!, w, h)
        if (mMediaCodecInfoList.size == 0) {
            Log.w(TAG, "Not support this video codec : $mMediaCodecType")
            return false
        }

        // The platform's default decoder for the type is created; the collected list only gates
        // whether creation is attempted.
        mDecoder = MediaCodec.createDecoderByType(mMediaCodecType!!)
        val format =
            MediaFormat.createVideoFormat(mMediaCodecType!!, mMaxWidth, mMaxHeight)
        mDecoder!!.configure(format, Surface(mTextureView.surfaceTexture), null, 0)
        mDecoder!!.start()

        // MediaCodec.codecInfo needs API 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "Video Decoder Name : ${mDecoder!!.codecInfo.name}")
        }
        return true
    }

    private companion object {
        private var TAG = "TUTK_HardwarePlayer"

        private var DEF_DECODER_H264 = "OMX.google.h264.decoder"
        private var DEF_DECODER_H263 = "OMX.google.h263.decoder"
        private var DEF_DECODER_HEVC = "OMX.google.hevc.decoder"
        private var DEF_DECODER_MPEG4 = "OMX.google.mpeg4.decoder"
    }

}
