/*
 * Turns raw touch events into click, double-click, drag and pinch-zoom callbacks through a small
 * mode machine. ACTION_DOWN arms a click and enters DRAG, a second pointer more than 10 px from
 * the first switches to ZOOM, and lifting an extra pointer drops to NONE until the next DOWN. Drag
 * reports deltas from the previous event, and the click is cancelled once the pointer moves more
 * than 20 px on either axis from where it went down.
 */
package com.tutk.hestia.main.liveview

import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.sqrt

class GestureHelper(val listener: GestureHelperListener) {
    private enum class PinchedMode {
        NONE,
        DRAG,
        ZOOM
    }

    private var targetPinchedMode = PinchedMode.NONE
    private val startClickPoint = PointF()
    private val startPoint = PointF()
    private var isClick = false
    private var origDist = 0f
    private var lastClickTime : Long = 0
    private var lastZoomTime : Long = 0

    /**
     * Euclidean distance between the first two pointers; the event must hold at least two.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    private fun whenActionDown(event: MotionEvent) {
        isClick = true
        startClickPoint.set(event.x, event.y)
        // Indexed assignment on PointF calls set(x, y); startPoint follows the last drag position,
        // while startClickPoint stays at the down point.
        startPoint[event.x] = event.y
        targetPinchedMode = PinchedMode.DRAG
    }

    private fun whenActionPointerDown(event: MotionEvent) {
        val dist = spacing(event)
        isClick = true
        if (dist > 10f) {
            targetPinchedMode = PinchedMode.ZOOM
            origDist = dist
        }
    }

    private fun whenPinchDrag(event: MotionEvent) {
        val l = event.x - startPoint.x
        val t = event.y - startPoint.y

        listener.onMove(l, t)
        // Moving the reference forward makes each onMove an incremental delta.
        startPoint[event.x] = event.y
    }

    private fun whenPinchZoom(event: MotionEvent) {
        // Throttle zoom updates to at most one per 33ms
        if (System.currentTimeMillis() - lastZoomTime < 33) return
        // spacing needs a second pointer, so moves with one pointer are skipped.
        if (event.pointerCount == 1) return

        val dist = spacing(event)
        // The factor is relative to the previous sample: spacing going from 200 to 220 reports
        // 1.1, and origDist becomes 220 so the next factor builds on it.
        val scale = dist / origDist
        origDist = dist

        listener.onZoom(scale)
        lastZoomTime = System.currentTimeMillis()
    }

    private fun whenActionMove(event: MotionEvent) {
        val mvPoint: PointF = PointF().apply { set(event.x, event.y) }
        val changedX = (mvPoint.x - startClickPoint.x).toInt()
        val changedY = (mvPoint.y - startClickPoint.y).toInt()
        if (abs(changedX) > 20 || abs(changedY) > 20) isClick = false
        when (targetPinchedMode) {
            PinchedMode.NONE -> {
            }
            PinchedMode.DRAG -> {
                whenPinchDrag(event)
            }
            PinchedMode.ZOOM -> {
                whenPinchZoom(event)
            }
        }
    }

    private fun whenActionUp() {
        if (!isClick) return

        // A tap within 500 ms of the last click counts as a double click, after the first tap has
        // already fired onClick; resetting lastClickTime to 0 makes a third tap a single click
        // again.
        if (System.currentTimeMillis() - lastClickTime < 500) { //500ms
            lastClickTime = 0
            listener.onDoubleClick()
            return
        }

        lastClickTime = System.currentTimeMillis()
        listener.onClick()
    }

    private fun whenActionPointerUp() {
        // Ends drag and zoom, so the remaining finger does nothing until a new ACTION_DOWN.
        targetPinchedMode = PinchedMode.NONE
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // Handled actions map to true through let; actions not listed, such as ACTION_CANCEL,
        // return false.
        return when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                whenActionDown(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                whenActionPointerDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                whenActionMove(event)
            }
            MotionEvent.ACTION_UP -> {
                whenActionUp()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                whenActionPointerUp()
            }
            else -> return false
        }.let { true }
    }
}
