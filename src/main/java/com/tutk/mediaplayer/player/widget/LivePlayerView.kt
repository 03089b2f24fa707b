/*
 * Adds one full-size, centred TextureView at construction and exposes it as the video surface.
 * setPlayer moves video output to that texture from one player to the next; passing null only
 * detaches the current player.
 */
package com.tutk.mediaplayer.player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Holds the TextureView that a stream player renders into; StreamPlayer pans and zooms that
 * surface through its transform.
 */
class LivePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val mTextureView = TextureView(context)
    private var mPlayer: SimpleExoPlayer? = null

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        addView(mTextureView, params)
    }

    fun getVideoSurfaceView(): View = mTextureView

    fun setPlayer(player: SimpleExoPlayer?) {
        // The previous player is detached first, so it no longer renders into this view's texture
        // once it is replaced.
        mPlayer?.setVideoTextureView(null)
        mPlayer = player
        player?.setVideoTextureView(mTextureView)
    }
}
