/*
 * Turns touches on the video view into pan, pinch-zoom and fling-inertia calls on the owning
 * GestureProcess, and forwards confirmed taps to its listener. GestureProcess feeds it the
 * GestureDetector callbacks and also calls onPointerDown and onUp itself. The finger count set by
 * onDown, onPointerDown and onUp decides whether a fling animates. Pinch zoom keeps a running
 * scale between 1 and MAX_SCALE. A fling posts SmoothRunnable on the main looper, and any new
 * touch cancels it.
 */
package com.tutk.hestia.main.gesture

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.pow

class GestureDetectorListener(
        private val process: GestureProcess) : GestureDetector.SimpleOnGestureListener() {
    private var fingers: Int = 0
    /**
     * Distance between the two fingers at the previous pinch event, so each zoom step adds only
     * the change since then.
     */
    private var mStartDiagonal: Int = 0
    private var mEndVideoScale = 1f
    /**
     * Midpoint of the two fingers when the second one lands; it stays the zoom pivot for the whole
     * pinch.
     */
    private val mCenterPoint = PointF()
    private val mSmoothHandler = Handler(Looper.getMainLooper())
    private val mSmoothRunnable = SmoothRunnable()

    override fun onContextClick(e: MotionEvent): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        fingers = 1
        // Stops any running fling inertia as soon as a new touch starts.
        mSmoothHandler.removeCallbacksAndMessages(null)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        process.listener.onDoubleTap()
        return true
    }

    override fun onShowPress(e: MotionEvent) {

    }


    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        process.listener.onSingleClick()
        return true
    }


    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // GestureProcess hands ACTION_UP to the detector before calling onUp, so a fling that ends
        // a pinch still sees 2 fingers and is ignored.
        if (fingers > 1) {
            return true
        }

        mSmoothHandler.removeCallbacksAndMessages(null)

        // Scales px/s down to px per step: 3000 px/s becomes 30 px per 10 ms tick.
        mSmoothRunnable.velocityX = velocityX / 100
        mSmoothRunnable.velocityY = velocityY / 100
        mSmoothRunnable.pointX = e2.x
        mSmoothRunnable.pointY = e2.y
        mSmoothHandler.post(mSmoothRunnable)

        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Scroll distance is the old position minus the new one, so a positive distanceY means the
        // finger moved up; fitBoardTrans reads this direction.
        if (distanceY > 0) {
            process.onDirection(GestureProcess.Direction.UP)
        } else {
            process.onDirection(GestureProcess.Direction.DOWN)
        }

        if (e2.pointerCount > 1) {
            //zoom
            val rectF = RectF(e2.getX(0), e2.getY(0), e2.getX(1), e2.getY(1))
            val diagonal = getDiagonal(rectF.width(), rectF.height())
            // Example: the diagonal grows from 400 to 450 px, so the scale rises by 50 / 500 =
            // 0.1.
            mEndVideoScale += (diagonal - mStartDiagonal) / 500f
            mStartDiagonal = diagonal
            when {
                mEndVideoScale < 1.0f -> {
                    mEndVideoScale = 1f
                    mStartDiagonal = diagonal
                }
                mEndVideoScale > GestureProcess.MAX_SCALE -> {
                    mEndVideoScale = GestureProcess.MAX_SCALE
                    mStartDiagonal = diagonal
                }
            }
            process.onZoom(mEndVideoScale, mCenterPoint)
        } else {
            // Negating the old-minus-new distance moves the offset along with the finger.
            process.mVideoOffset.offset(-distanceX, -distanceY)
            process.onMove(process.mVideoOffset.x, process.mVideoOffset.y)
        }

        return true
    }

    /**
     * Records the pinch start, meaning the initial diagonal and pivot, and cancels inertia; it
     * reads pointers 0 and 1.
     */
    fun onPointerDown(event: MotionEvent) {
        fingers = 2
        mSmoothHandler.removeCallbacksAndMessages(null)
        val rectF = RectF(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        mStartDiagonal = getDiagonal(rectF.width(), rectF.height())
        mCenterPoint.set(getCenterPoint(PointF(event.getX(0), event.getY(0)), PointF(event.getX(1), event.getY(1))))
    }

    fun onUp() {
        fingers = 0
    }

    /**
     * Both branches give the plain average of each coordinate.
     */
    private fun getCenterPoint(point1: PointF, point2: PointF): PointF {
        val point = PointF()
        if (point1.x > point2.x) {
            point.x = point2.x + (point1.x - point2.x) / 2
        } else {
            point.x = point1.x + (point2.x - point1.x) / 2
        }

        if (point1.y > point2.y) {
            point.y = point2.y + (point1.y - point2.y) / 2
        } else {
            point.y = point1.y + (point2.y - point1.y) / 2
        }

        return point
    }

    /**
     * Hypotenuse truncated to whole pixels: a 3 by 4 box gives 5.
     */
    private fun getDiagonal(w: Float, h: Float): Int {
        return Math.sqrt(w.toDouble().pow(2.toDouble()) + h.toDouble().pow(2.toDouble())).toInt()
    }

    /**
     * Zooms back to 1 around the origin; GestureProcess.fitBorder then pulls the translation back
     * into bounds.
     */
    fun reset() {
        mEndVideoScale = 1f
        process.onZoom(mEndVideoScale, PointF(0f, 0f))
    }

    // keeps moving the video after a fling, slowing down on each step
    inner class SmoothRunnable : Runnable {
        var velocityX = 0f
        var velocityY = 0f
        var pointX = 0f
        var pointY = 0f
        /**
         * Serves as both the per-step divisor and the stop threshold.
         */
        val DIV_VALUE = 1.05f

        override fun run() {
            // A velocity of 30 drops below 1.05 after about 69 steps, which is roughly 0.7 s at 10
            // ms each.
            velocityX /= DIV_VALUE
            velocityY /= DIV_VALUE

            // Fling velocity already points the way the finger moved, so unlike onScroll it is
            // added without negation.
            process.mVideoOffset.offset(velocityX, velocityY)
            process.onMove(process.mVideoOffset.x, process.mVideoOffset.y)

            if (Math.abs(velocityX) > DIV_VALUE || Math.abs(velocityY) > DIV_VALUE) {
                mSmoothHandler.postDelayed(this, 10)
            }
        }
    }
}
