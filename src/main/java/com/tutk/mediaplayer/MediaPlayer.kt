/*
 * Drives a VideoPlayerView together with an optional AudioPlayer and a TimeSync that receives
 * written audio and video frames. Callers set a player type and a codec or audio format, then call
 * start(). The view reports status to an internal listener. On ready it creates the audio player
 * and TimeSync, except for Stream type. On stopped it tears both down, and in either case it then
 * forwards the status to the caller's listener. writeAudio and writeVideo go through TimeSync, so
 * they only take effect between ready and stopped. mAudioLock guards creation and release of the
 * audio player and TimeSync.
 */
package com.tutk.mediaplayer

import android.content.Context
import android.util.Log
import com.tutk.libmediaconvert.VideoDecoder.VideoCodec
import com.tutk.mediaplayer.player.AudioPlayer
import com.tutk.mediaplayer.player.PlayerStatus
import com.tutk.mediaplayer.player.PlayerStatus.ID_NONE
import com.tutk.mediaplayer.player.PlayerStatus.ID_PLAYER_READY
import com.tutk.mediaplayer.player.PlayerStatus.ID_PLAYER_STOPPED
import com.tutk.mediaplayer.sync.TimeSync
import com.tutk.mediaplayer.util.AudioFormat
import com.tutk.mediaplayer.widget.VideoPlayerView
import com.tutk.mediaplayer.widget.VideoPlayerView.OnPlayerStatus
import com.tutk.mediaplayer.widget.VideoPlayerView.PlayerType
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock

class MediaPlayer(private val mContext: Context, private val mView: VideoPlayerView) {
    companion object {
        private const val TAG = "TUTK_MediaPlayer"
    }
    private var mPlayerType: PlayerType? = null
    /**
     * Volatile so the write methods see it being set or cleared by the status listener; it is null
     * before ready and after stop.
     */
    @Volatile
    private var mTimeSync: TimeSync? = null
    private var mVideoCodec: VideoCodec? = null
    private var mAudioFormat: AudioFormat? = null
    private var mAudioPlayer: AudioPlayer? = null
    private val mAudioLock = ReentrantLock()
    private var mListener: OnPlayerStatus? = null
    private var mStreamUrl: String? = null
    /**
     * Both flags are copied into each new TimeSync when it is created, so changing them later does
     * not affect the current one.
     */
    private var mSkipDropVideo = false
    private var mTimeSyncEnabled = true
    /**
     * Holds the latest status from the view, updated before the caller's listener is told.
     */
    var playerStatus = ID_NONE

    private val mVideoPlayerStatusListener: OnPlayerStatus = object : OnPlayerStatus {
        override fun onStatus(status: PlayerStatus) {
            playerStatus = status
            when (status) {
                ID_PLAYER_READY -> {
                    // Stream players get neither an audio player nor a TimeSync from this path.
                    if (mPlayerType != PlayerType.Stream) {
                        // Builds the audio player here only when a format was set but
                        // createAudioPlayer was not called. The second null check under the lock
                        // prevents building a second player if createAudioPlayer ran in the
                        // meantime.
                        if (mAudioPlayer == null && mAudioFormat != null) {
                            mAudioLock?.lock()
                            if (mAudioPlayer == null) {
                                mAudioPlayer = AudioPlayer(mContext, mAudioFormat!!)
                                mAudioPlayer?.create();
                            }
                            mAudioLock?.unlock()
                        }
                        setTimeSync()
                    }
                }
                ID_PLAYER_STOPPED -> {
                    // The release happens under the same lock used for creation. TimeSync is
                    // cleared so the next ready status builds a new one bound to the new audio
                    // player.
                    mAudioLock?.lock()
                    mAudioPlayer?.release()
                    mAudioPlayer = null
                    mAudioLock?.unlock()
                    mTimeSync = null
                }
                else -> {
                }
            }
            // Forwarded after internal handling, so on ready the caller's listener already has
            // audio and TimeSync in place.
            mListener?.onStatus(status)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            mListener?.onVideoSizeChanged(width, height)
        }

        override fun onScaleChanged(scale: Float) {

        }

        override fun onInitialFailed(e: Exception) {
            mListener?.onInitialFailed(e)
        }
    }

    fun setOnPlayerStatusListener(listener: OnPlayerStatus): MediaPlayer {
        mListener = listener
        return this
    }

    fun setPlayerType(type: PlayerType) {
        mPlayerType = type
    }

    /**
     * Silently dropped while no TimeSync exists, that is before ready or after stop.
     */
    @Throws(IOException::class)
    fun writeAudio(data: ByteArray, size: Int, timestamp: Long) {
        mTimeSync?.writeAudio(data, size, timestamp)
    }

    fun skipDropVideo(skip: Boolean) {
        mSkipDropVideo = skip
    }

    /**
     * Unlike writeAudio, this uses !! and throws NullPointerException if called before a TimeSync
     * exists.
     */
    fun getTargetVideoDuration(): Long {
        return mTimeSync!!.getTargetVideoDuration()
    }

    fun releaseVideo() {
        mTimeSync?.releaseVideo()
    }

    /**
     * Returns TimeSync's state for this frame. Like getTargetVideoDuration, it needs an existing
     * TimeSync.
     */
    fun writeVideo(data: ByteArray, size: Int, timestamp: Long): TimeSync.State {
        return mTimeSync!!.writeVideo(data, size, timestamp)
    }

    fun setUrl(url: String) {
        mStreamUrl = url
    }

    fun setVideoCodec(code: VideoCodec) {
        mVideoCodec = code
    }

    fun timeSyncEnabled(enabled: Boolean) {
        mTimeSyncEnabled = enabled
    }

    /**
     * Creates TimeSync once, and only when there is something to sync: an audio player or a video
     * codec. With only a codec set, it gets a null audio player. mView.player must be non-null
     * here, or the !! throws.
     */
    private fun setTimeSync() {
        mAudioLock?.lock()
        if (mTimeSync == null && (mAudioPlayer != null || mVideoCodec != null)) {
            mTimeSync = TimeSync(mView.player!!, mAudioPlayer)
            mTimeSync?.skipDropVideo(mSkipDropVideo)
            mTimeSync?.timeSyncEnabled(mTimeSyncEnabled)
        }
        mAudioLock?.unlock()
    }

    /**
     * Allows audio to exist before ready, so a later ready status finds the player and TimeSync
     * already built. A second call with another format only updates mAudioFormat and keeps the
     * existing player.
     */
    fun createAudioPlayer(format: AudioFormat) {
        setAudioFormat(format)
        mAudioLock?.lock()
        if (mAudioPlayer == null) {
            mAudioPlayer = AudioPlayer(mContext, format).also { it.create() }
        }
        mAudioLock?.unlock()
        setTimeSync()
    }

    fun setAudioFormat(format: AudioFormat) {
        mAudioFormat = format
    }

    fun setMaxFrameSize(width: Int, height: Int) {
        mView.setMaxFrameSize(width, height)
    }

    // Passes when a player type is set and at least a video codec or an audio player is present.
    private fun structCheck(): Boolean {
        // A missing player type fails at once, even when a codec and audio are present.
        if (mPlayerType == null) {
            Log.w(TAG, "PlayerType not set.")
            return false
        }
        var passCheck = false
        if (mVideoCodec == null) {
            Log.w(TAG, "VideoCodec not set.")
        } else {
            passCheck = true
        }
        mAudioLock.lock()
        if (mAudioPlayer == null) {
            Log.e(TAG, "AudioPlayer not set.")
        } else {
            passCheck = true
        }
        mAudioLock.unlock()
        return passCheck
    }

    /**
     * Returns false without touching the view when structCheck fails. For example, with only an
     * audio format set and no codec, the audio player would only be built on ready, and that
     * status never comes.
     */
    fun start(): Boolean {
        if (!structCheck()) return false
        mView.playerType = mPlayerType!!
        mView.start(mVideoCodec, mVideoPlayerStatusListener)
        return true
    }

    /**
     * Only stops the view. Audio and TimeSync are released only when ID_PLAYER_STOPPED reaches the
     * internal listener.
     */
    fun stop() {
        mView.stop()
    }
}
