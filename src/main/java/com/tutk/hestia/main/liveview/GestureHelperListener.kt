/*
 * Callbacks that GestureHelper fires for taps, drags and pinch zoom.
 */
package com.tutk.hestia.main.liveview

interface GestureHelperListener {
    fun onClick()
    fun onDoubleClick()
    fun onMove(moveX: Float, moveY: Float)
    fun onZoom(scale: Float)
}
