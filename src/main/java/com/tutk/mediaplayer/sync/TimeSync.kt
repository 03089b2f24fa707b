/*
 * Paces incoming audio and video frames against the wall clock and against each other before
 * handing them to AudioPlayer and VideoPlayer. writeAudio stores the latest accepted audio
 * timestamp in the volatile mTargetTimeStamp. writeVideo compares each video timestamp with it,
 * building up weights that shorten the video frame duration and, past a limit, make frames drop.
 * In turn, writeAudio reads mVideoTimeStamp and mVideoPlayDelayTime, both set by writeVideo, to
 * decide whether to drop or hold back its frame. Timestamps are treated as milliseconds, since
 * their gaps are compared with System.currentTimeMillis.
 */
package com.tutk.mediaplayer.sync

import android.util.Log
import com.tutk.mediaplayer.player.AudioPlayer
import com.tutk.mediaplayer.player.PlayerStatus
import com.tutk.mediaplayer.player.VideoPlayer
import java.io.IOException

/**
 * With a null audio player, writeVideo skips the A/V check, and writeAudio still tracks timestamps
 * but plays nothing.
 */
class TimeSync(private val mVideoPlayer: VideoPlayer, private val mAudioPlayer: AudioPlayer?) {
    private var mSkipTimeSync = false
    private var mVideoTimeStamp: Long = 0
    private var mVideoPlayDelayTime: Long = 0
    private var mVideoStartTmeStamp: Long = 0
    private var mTargetVideoDuration: Long = 0

    @Volatile
    private var mTargetTimeStamp: Long = 0
    /**
     * Wall-clock anchors, set to the current time on first use and advanced by each frame's
     * timestamp gap; zero means unset.
     */
    private var mVideoFirstTimeStamp: Long = 0
    private var mAudioFirstTimeStamp: Long = 0
    /**
     * Weights grow in steps of 5 and are also subtracted, as milliseconds, from each video frame's
     * duration.
     */
    private var mVideoWeight: Long = 0
    private var mSyncWeighted: Long = 0
    private var mDelayRange: Long = 0
    private var mSkipDropVideo = false

    /**
     * Get current target video frame duration.
     *
     * @return video target duration
     */
    fun getTargetVideoDuration(): Long {
        return mTargetVideoDuration
    }

    /**
     * Setup the A/V sync check.
     *
     * @param enabled if enabled is true , the player will check the timestamp gap between A/V.
     * otherwise, the player plays A/V frame immediate no matter what current A/V frame timestamp.
     */
    fun timeSyncEnabled(enabled: Boolean) {
        mSkipTimeSync = !enabled
    }

    /**
     * Write a audio frame into TimeSync and AudioPlayer.
     *
     * @param data      Audio frame Data.
     * @param size      Audio frame size.
     * @param timestamp Audio frame timestamp.
     * @throws IOException
     */
    @Throws(IOException::class)
    fun writeAudio(data: ByteArray, size: Int, timestamp: Long) {
        // A drop here leaves mTargetTimeStamp at zero, so the next frame is accepted unchecked and
        // the anchor restarts on the one after.
        if (mTargetTimeStamp != 0L && !audioDropCheck(timestamp - mTargetTimeStamp)) {
            return
        }
        mTargetTimeStamp = timestamp
        if (mVideoTimeStamp != 0L && !mSkipTimeSync) {
            // Positive when audio lags the video position less the startup delay. For example,
            // video 10000, delay 200 and audio 9500 give 300, which drops the frame, while audio
            // 10100 gives -300 and blocks the caller for 300 ms.
            val delay = mVideoTimeStamp - mVideoPlayDelayTime - mTargetTimeStamp
            Log.d(TAG, "Range : $delay")
            if (delay > MAX_SYNC_RANGE) {
                mTargetTimeStamp = 0
                mAudioFirstTimeStamp = 0
                return
            }
            if (delay < -MAX_SYNC_RANGE) {
                try {
                    Thread.sleep(Math.abs(delay))
                } catch (ignore: InterruptedException) {
                }
            }
        }
        mAudioPlayer?.write(data, size)
    }

    /**
     * If skip is false, TimeSync will try to adjust the Video frame dropping gap.
     */
    fun skipDropVideo(skip: Boolean) {
        mSkipDropVideo = skip
    }

    /**
     * Check audio frame dropping.
     *
     * @param duration 目前此Audio Package與上一個Package的Timestamp差。
     */
    private fun audioDropCheck(duration: Long): Boolean {
        if (mAudioFirstTimeStamp == 0L) {
            mAudioFirstTimeStamp = System.currentTimeMillis()
        } else {
            mAudioFirstTimeStamp += duration
            // Catches late audio: anchored at 1000 ms and advanced by five 20 ms gaps to 1100, a
            // frame arriving at 1300 ms is 200 ms behind and is dropped.
            if (System.currentTimeMillis() - mAudioFirstTimeStamp > MAX_SYNC_RANGE) {
                Log.w(
                    TAG,
                    "Audio frame dropping...(frame gap : " + (System.currentTimeMillis() - mAudioFirstTimeStamp) + ")"
                )
                mTargetTimeStamp = 0
                mAudioFirstTimeStamp = 0
                return false
            }
        }
        return true
    }

    /**
     * 檢查Video frame dropping。
     */
    private fun videoDropCheck(duration: LongArray): State {
        if (!mSkipDropVideo) {
            if (mVideoTimeStamp > 0) {
                if (mVideoFirstTimeStamp == 0L) {
                    mVideoFirstTimeStamp = System.currentTimeMillis()
                    mVideoWeight = 0
                } else {
                    Log.w(
                        TAG,
                        "Gap : " + (System.currentTimeMillis() - mVideoFirstTimeStamp) + ") , Duration : " + duration[0]
                    )
                    val gap = System.currentTimeMillis() - mVideoFirstTimeStamp
                    // Each frame over 150 ms late adds 5, so the 11th late frame without an
                    // on-time frame in between passes 50 and drops. A frame on time or early
                    // clears the weight; a gap in between leaves it unchanged.
                    if (gap > MAX_SYNC_RANGE) {
                        mVideoWeight += STEP_WEIGHTED_VALUE
                        if (mVideoWeight > MAX_WEIGHTED_VALUE) {
                            mVideoWeight = 0
                            mVideoTimeStamp = 0
                            mVideoFirstTimeStamp = 0
                            Log.w(
                                TAG,
                                "Video frame dropping...(frame gap : " + (System.currentTimeMillis() - mVideoFirstTimeStamp) + ")"
                            )
                            return State.DROPPING
                        }
                    } else if (gap <= 0) {
                        mVideoWeight = 0
                    }
                }
            }
        }
        // Also runs when drop checks are skipped, so the anchor keeps following the stream.
        mVideoFirstTimeStamp += duration[0]
        return State.SUCCESS
    }

    /**
     * A/V Sync check.
     *
     * @param duration Video冗錯時;對於A/V Sync的校正。
     */
    private fun avSyncCheck(duration: LongArray): State {
        if (mTargetTimeStamp > 0) {
            val range = mTargetTimeStamp - mVideoTimeStamp
            if (range > MAX_SYNC_RANGE) {
                // The weight only grows while the lag keeps widening. It is not cleared on a drop,
                // so frames keep dropping until the lag falls under 50 ms or no audio timestamp is
                // held.
                if (range > mDelayRange) mSyncWeighted += STEP_WEIGHTED_VALUE
                mDelayRange = range
                Log.w(TAG, "A/V Syncing...(Weight : $mSyncWeighted , delayRange : $mDelayRange)")
            } else if (range < MIN_SYNC_RANGE) {
                mSyncWeighted = 0
                mDelayRange = 0
                Log.d(TAG, "A/V Synced.")
            }
            if (mSyncWeighted > MAX_WEIGHTED_VALUE) {
                Log.w(TAG, "Video frame dropping...(Weight : $mSyncWeighted)")
                return State.DROPPING
            }
        }
        return State.SUCCESS
    }

    /**
     * Write a video frame into TimeSync and VideoPlayer.
     *
     * @param data      video frame data.
     * @param size      video frame size
     * @param timestamp video frame timestamp
     * @return SUCCESS or LOADING or WRITE_FAILED or DROPPING.
     */
    fun writeVideo(data: ByteArray, size: Int, timestamp: Long): State {
        if (mVideoStartTmeStamp == 0L) {
            mVideoStartTmeStamp = timestamp
        }
        val nowTime = System.currentTimeMillis()
        val duration = longArrayOf(0)
        // Zero for the first frame and after videoDropCheck has cleared mVideoTimeStamp.
        duration[0] = if (mVideoTimeStamp == 0L) 0 else timestamp - mVideoTimeStamp
        mVideoTimeStamp = timestamp

        if (mAudioPlayer != null && !mSkipTimeSync) {
            val state = avSyncCheck(duration)
            if (state != State.SUCCESS) {
                // Advancing the anchor keeps the wall-clock check in step with the skipped frame.
                if (mVideoFirstTimeStamp != 0L) mVideoFirstTimeStamp += duration[0]
                return state
            }
        }
        var state = videoDropCheck(duration)
        if (state == State.SUCCESS) {
            val code = System.currentTimeMillis()
            // The duration loses both weights but gains the time spent so far in this call, e.g.
            // 40 - (10 - 2 + 5) = 27; negative results clamp to 0.
            duration[0] -= mSyncWeighted - (code - nowTime) + mVideoWeight
            if (duration[0] < 0) {
                duration[0] = 0
            }
            val status = mVideoPlayer.write(data, size, duration[0])
            when (status) {
                PlayerStatus.ID_SUCCESS -> {
                    state = State.SUCCESS
                    mTargetVideoDuration = duration[0]
                    // The first successful frame's offset into the stream, which writeAudio
                    // subtracts from the video timestamp.
                    if (mVideoPlayDelayTime == 0L) mVideoPlayDelayTime = timestamp - mVideoStartTmeStamp
                }
                PlayerStatus.ID_BUFFERING -> state = State.LOADING
                else -> state = State.WRITE_FAILED
            }
        }
        return state
    }

    /**
     * Reset zero.
     */
    fun releaseVideo() {
        // Only these two are cleared; timestamps, anchors and weights keep their values.
        mVideoPlayDelayTime = 0
        mVideoStartTmeStamp = 0
    }

    enum class State {
        SUCCESS, LOADING, WRITE_FAILED, DROPPING
    }

    companion object {
        private const val TAG = "TUTK_TimeSync"
        private const val MAX_WEIGHTED_VALUE = 50
        private const val STEP_WEIGHTED_VALUE = 5
        private const val MAX_SYNC_RANGE = 150
        private const val MIN_SYNC_RANGE = 50
        private const val MAX_DELAY_TIME = 150
    }
}
