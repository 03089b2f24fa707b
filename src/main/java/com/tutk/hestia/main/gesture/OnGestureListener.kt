/*
 * Receives the single-tap and double-tap events that GestureProcess forwards.
 */
package com.tutk.hestia.main.gesture

interface OnGestureListener {
    fun onSingleClick()
    fun onDoubleTap()
}
