/*
 * Declares stream playback controls: URL, play, pause, speed, seeking in milliseconds, time
 * queries and an ExoPlayer control view.
 */
package com.tutk.mediaplayer.controler

import com.google.android.exoplayer2.ui.PlayerControlView

interface StreamController {
    fun play()
    fun pause()
    fun setUrl(url: String, play: Boolean)
    fun setSpeed(speed: Float)
    fun getCurrentTime(): Long
    fun getTotalTime(): Long
    fun seekTo(positionMs: Long)
    fun getControllerView(): PlayerControlView
}
