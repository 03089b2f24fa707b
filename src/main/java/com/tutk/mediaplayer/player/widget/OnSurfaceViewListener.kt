package com.tutk.mediaplayer.player.widget

/**
 * Receives surface lifecycle events from DewarpSurfaceView, possibly replayed on registration.
 */
interface OnSurfaceViewListener {
    /** Call this function after surface be created  */
    fun onSurfaceCreated()

    /** Call this function after surface be destroyed  */
    fun onSurfaceDestroyed()

    /** Call this function after surface be changed  */
    fun onSurfaceChanged()
}
