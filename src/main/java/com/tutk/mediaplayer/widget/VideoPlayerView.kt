/*
 * A FrameLayout that hosts one render view and one VideoPlayer picked by playerType, and passes
 * encoded video to that player. start() first builds the render view. It then creates the player
 * at once for Stream, or only when the surface becomes available for Dewarp and for hardware or
 * software decoding. isPrepared is set and ID_PLAYER_READY is sent only after the player's
 * create() succeeds. Player events reach the caller's OnPlayerStatus through mVideoStatusListener,
 * and the click and touch listeners set on this view are handed to each new player. playerType and
 * setMaxFrameSize must be set before start(), and write() needs a player that start() has created.
 */
package com.tutk.mediaplayer.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tutk.libmediaconvert.VideoDecoder
import com.tutk.mediaplayer.controler.DewarpController
import com.tutk.mediaplayer.controler.StreamController
import com.tutk.mediaplayer.player.DewarpPlayer
import com.tutk.mediaplayer.player.HardwarePlayer
import com.tutk.mediaplayer.player.OnVideoStatusListener
import com.tutk.mediaplayer.player.PlayerStatus
import com.tutk.mediaplayer.player.SoftwarePlayer
import com.tutk.mediaplayer.player.StreamPlayer
import com.tutk.mediaplayer.player.VideoPlayer
import com.tutk.mediaplayer.player.widget.DewarpSurfaceView
import com.tutk.mediaplayer.player.widget.LivePlayerView
import com.tutk.mediaplayer.player.widget.OnSurfaceViewListener

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(
    context, attrs
) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * The decode size limits start at VideoDecoder's maximums and are passed to every player's
     * create() call.
     */
    private var mMaxHeight = VideoDecoder.DECODE_MAX_HEIGHT
    private var mMaxWidth = VideoDecoder.DECODE_MAX_WIDTH

    /** Indicate current status of player.  */
    private var mIsPrepared = false
    private var mPlayer: VideoPlayer? = null
    private var mListener: OnPlayerStatus? = null
    /**
     * Read by createRenderView and start(), and read again when the texture surface becomes
     * available, so it should be set before start().
     */
    var playerType = PlayerType.HardwareDecode
    /**
     * These listeners are stored here so start() can reapply them to each new player.
     */
    private var mPlayerClickListener: OnClickListener? = null
    private var mPlayerTouchListener: OnTouchListener? = null
    var isPrepared: Boolean
        get() = mIsPrepared
        /** @hide  */
        private set(isPrepared) {
            mIsPrepared = isPrepared
        }

    // <!---------- Advance Function Part. ----------!>
    val player: VideoPlayer?
        get() = mPlayer

    /** Return a Stream controller if player type is Stream.
     * @return Stream controller.
     */
    val streamController: StreamController?
        get() {
            // Returns the player only when it is a StreamPlayer; any other player, or no player,
            // logs a warning and gives null.
            if (mPlayer is StreamPlayer) {
                return mPlayer as StreamController?
            }
            Log.w(TAG, "This player is not RTMP Exo player.")
            return null
        }

    /** Return a Dewarp controller if player type is Dewarp.
     * @return Dewarp controller.
     */
    val dewarpController: DewarpController?
        get() {
            // Same rule as streamController: the player is returned only when it is a
            // DewarpPlayer, otherwise a warning is logged and null is returned.
            if (mPlayer is DewarpPlayer) {
                return mPlayer as DewarpController?
            }
            Log.w(TAG, "This player is not Dewarp player.")
            return null
        }

    /**
     * Null until start() has created a player.
     */
    val frameBitmap: Bitmap?
        get() = if (mPlayer != null) mPlayer!!.getFrameBitmap() else null

    // <!---------- Basic Function Part. ----------!>
    private var mRenderView: View? = null

    /**
     * The new limits take effect only at the next player create() inside start().
     */
    fun setMaxFrameSize(width: Int, height: Int) {
        mMaxHeight = height
        mMaxWidth = width
    }

    /**
     * Both sizes read 0 while no player exists.
     */
    val videoWidth: Int
        get() = if (mPlayer == null) 0 else mPlayer!!.width
    val videoHeight: Int
        get() = if (mPlayer == null) 0 else mPlayer!!.height

    /**
     * removeAllViews drops the previous render view, so exactly one child remains. Dewarp and
     * Stream get their own view classes, and every other type, None included, gets a plain
     * TextureView.
     */
    private fun createRenderView() {
        removeAllViews()
        mRenderView = if (playerType == PlayerType.Dewarp) {
            DewarpSurfaceView(context)
        } else if (playerType == PlayerType.Stream) {
            LivePlayerView(context)
        } else {
            TextureView(context)
        }
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        addView(mRenderView, params)
    }

    /**
     * Called only from onSurfaceTextureDestroyed, and relies on mPlayer being set.
     */
    private fun release() {
        mPlayer!!.release()
        mIsPrepared = false
        mPlayerTouchListener = null
    }

    /**
     * Hands the data straight to the player and returns the player's status; the !! throws
     * NullPointerException if start() has not created a player yet.
     */
    fun write(data: ByteArray, size: Int, duration: Long): PlayerStatus {
        return mPlayer!!.write(data, size, duration)
    }

    /** Whether the player view is currently shown. */
    val isPlaying: Boolean
        get() = isShown

    /** Stop player to release the execution.  */
    fun stop() {
        // Only hides the view and clears the prepared flag; the player object is kept.
        visibility = GONE
        isPrepared = false
    }

    /** Start play.
     *
     * @param codec     Video decode type.
     * @param listener  Player status callback method.
     */
    fun start(codec: VideoDecoder.VideoCodec?, listener: OnPlayerStatus?) {
        // The listener is stored first so callbacks from the new player reach it. Only a previous
        // StreamPlayer is released here; texture players are released by their surface-destroyed
        // callback.
        mListener = listener
        (mPlayer as? StreamPlayer)?.release()
        createRenderView()
        // Stream players are created at once, without waiting for a surface, and codec is passed
        // as given, even if null. The other paths use codec!!.
        if (playerType == PlayerType.Stream) {
            val livePlayerView = mRenderView as LivePlayerView
            mPlayer = StreamPlayer(livePlayerView)
            mPlayer!!.setOnClickListener2(mOnClickListener)
            if (mPlayerTouchListener != null) {
                mPlayer!!.setOnTouthListener2(mPlayerTouchListener)
            }
            mPlayer!!.create(codec, mMaxWidth, mMaxHeight, mVideoStatusListener)
            isPrepared = true
            mListener?.onStatus(PlayerStatus.ID_PLAYER_READY)
        } else if (playerType == PlayerType.Dewarp) {
            val dewarpView = mRenderView as DewarpSurfaceView
            // Nothing is created until the DewarpSurfaceView reports its surface, so readiness
            // arrives later through onSurfaceCreated.
            dewarpView.setOnSurfaceViewListener(object : OnSurfaceViewListener {
                override fun onSurfaceDestroyed() {
                    // Releases the DewarpPlayer; a new one is built when the surface is created again.
                    mPlayer?.release()
                    isPrepared = false
                }

                override fun onSurfaceChanged() {}
                override fun onSurfaceCreated() {
                    mPlayer = DewarpPlayer(dewarpView)
                    mPlayer?.setOnClickListener2(mOnClickListener)
                    if (mPlayerTouchListener != null) {
                        mPlayer?.setOnTouthListener2(mPlayerTouchListener)
                    }
                    // codec!! throws if codec is null. On failure the surface listener is detached
                    // so that no later surface event retries, the caller gets onInitialFailed, and
                    // isPrepared stays false.
                    if (!mPlayer!!.create(codec!!, mMaxWidth, mMaxHeight, mVideoStatusListener)) {
                        dewarpView.setOnSurfaceViewListener(null)
                        mListener?.onInitialFailed(Exception(
                            "Create Video player failed : This codec not support."
                        ))
                        return
                    }
                    isPrepared = true
                    mListener?.onStatus(PlayerStatus.ID_PLAYER_READY)
                }
            })
        } else {
            val textureView = mRenderView as TextureView
            // The view is made visible before waiting for the surface; the setVisibility override
            // also applies this to the TextureView.
            visibility = VISIBLE
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // playerType is read at callback time; None, Dewarp or Stream here yields null
                    // and reports "Can not get decoder".
                    mPlayer = when (playerType) {
                        PlayerType.HardwareDecode -> HardwarePlayer(textureView)
                        PlayerType.SoftwareDecode -> SoftwarePlayer(textureView)
                        else -> null
                    }
                    if (mPlayer == null) {
                        textureView.surfaceTextureListener = null
                        mListener?.onInitialFailed(Exception("Can not get decoder"))
                        return
                    }
                    mPlayer?.setOnClickListener2(mOnClickListener)
                    if (mPlayerTouchListener != null) {
                        mPlayer?.setOnTouthListener2(mPlayerTouchListener)
                    }

                    // On create failure the listener is detached, so onSurfaceTextureDestroyed
                    // never runs for a player that failed or was never built.
                    if (!mPlayer!!.create(codec!!, mMaxWidth, mMaxHeight, mVideoStatusListener)) {
                        textureView.surfaceTextureListener = null
                        mListener?.onInitialFailed(Exception(
                            "Create Video player failed : This codec not support."
                        ))
                        return
                    }
                    isPrepared = true
                    mListener?.onStatus(PlayerStatus.ID_PLAYER_READY)
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                // Because both failure branches remove this listener, mPlayer is set whenever
                // release() runs here. Returning true lets TextureView release the SurfaceTexture
                // itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    release()
                    textureView.surfaceTextureListener = null
                    isPrepared = false
                    mListener?.onStatus(PlayerStatus.ID_PLAYER_STOPPED)
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }
    }

    /**
     * Forwards each player event unchanged. mListener is read at callback time, so a later start()
     * with a new listener redirects the events.
     */
    private val mVideoStatusListener: OnVideoStatusListener = object : OnVideoStatusListener {
        override fun onVideoSizeChanged(width: Int, height: Int) {
            mListener?.onVideoSizeChanged(width, height)
        }

        override fun onScaleChanged(scale: Float) {
            mListener?.onScaleChanged(scale)
        }

        override fun onStatus(status: PlayerStatus) {
            mListener?.onStatus(status)
        }
    }
    /**
     * A click on the player is reported as a click on this view, with this@VideoPlayerView as the
     * source.
     */
    private val mOnClickListener = OnClickListener {
        mPlayerClickListener?.onClick(this@VideoPlayerView)
    }

    /**
     * The FrameLayout itself never gets this listener; the listener fires only through the
     * player's click callback.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mPlayerClickListener = listener
    }

    /**
     * The listener is stored for players created later and also applied at once to any current
     * player.
     */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        mPlayerTouchListener = listener
        mPlayer?.setOnTouthListener2(listener)
    }

    /**
     * Keeps the render view's visibility in step with this container.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mRenderView?.setVisibility(visibility)
    }

    /**
     * Gives null, not 0, when no player exists.
     */
    val scale: Float?
        get() = if (mPlayer != null) mPlayer!!.scale else null

    /**
     * The player is told the new size first, then this view's existing layout params are changed
     * in place.
     */
    fun setLayoutSize(width: Int, height: Int) {
        mPlayer?.setLayoutSize(width, height)
        val layoutParams = getLayoutParams()
        layoutParams.width = width
        layoutParams.height = height
    }

    /** Set play type. Need one of the type before start play.  */
    enum class PlayerType {
        /**
         * None still gets a TextureView but no player, so start() reports onInitialFailed once the
         * surface is available.
         */
        None, HardwareDecode,
        SoftwareDecode,
        Dewarp, Stream
    }

    // ============ OnPlayerStatus ============
    interface OnPlayerStatus {
        /** Report player status to user.
         *
         * @param status Player current status.
         */
        fun onStatus(status: PlayerStatus)

        /** Report current frame size to user.
         *
         * @param width  This frame's width.
         * @param height This frame's height.
         */
        fun onVideoSizeChanged(width: Int, height: Int)

        /** Scale zoom factor changed.
         *
         * @param scale Current zoom factor.
         */
        fun onScaleChanged(scale: Float)

        /** Player initial failed report.
         *
         * @param e The reason of failed.
         */
        fun onInitialFailed(e: Exception)
    }

    private companion object {
        /**
         * Log tag for the controller getters' warnings.
         */
        val TAG = "TUTK_VideoPlayer"
    }
}
