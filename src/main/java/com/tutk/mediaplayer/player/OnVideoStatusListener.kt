/*
 * Callback through which the player reports status changes, new video dimensions and zoom scale
 * changes.
 */
package com.tutk.mediaplayer.player

interface OnVideoStatusListener {
    fun onStatus(status: PlayerStatus)
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onScaleChanged(scale: Float)
}
