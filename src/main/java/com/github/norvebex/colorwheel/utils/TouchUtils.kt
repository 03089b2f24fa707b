/*
 * Treats a gesture as a tap only when its last event comes within the system tap timeout of the
 * press and within touch slop of the start point.
 */
package com.github.norvebex.colorwheel.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.hypot

internal fun View.isTap(lastEvent: MotionEvent, initialX: Float, initialY: Float): Boolean {

    val deltaTime = lastEvent.eventTime - lastEvent.downTime
    val deltaDistance = hypot(lastEvent.x - initialX, lastEvent.y - initialY)

    return deltaTime < ViewConfiguration.getTapTimeout() &&
            deltaDistance < ViewConfiguration.get(context).scaledTouchSlop
}
