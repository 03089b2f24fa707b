/*
 * Holds the Matrix applied to an IjkTextureView and updates it for pan and zoom so the scaled
 * video leaves no gap at the edges. init installs a touch listener that feeds a GestureDetector
 * driven by GestureDetectorListener. It also forwards pointer-down and up actions, which the
 * detector's callbacks don't cover. The listener calls onDirection, onMove and onZoom.
 * mVideoOffset is the shared target translation that the listener builds up and these methods
 * correct after clamping. Every change ends with setTransform and invalidate.
 */
package com.tutk.hestia.main.gesture

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import tv.danmaku.ijk.media.player.widget.media.IjkTextureView

class GestureProcess(context: Context, private val view: IjkTextureView, internal val listener: OnGestureListener) {

    private val mGestureListener = GestureDetectorListener(this)
    private val mMatrix = Matrix()
    /**
     * Canvas draw rect as mapped by the current matrix, recomputed by getScaleRect after each
     * zoom.
     */
    private val mScaleRect = RectF()
    /**
     * Target translation, written by the listener on scroll and fling and by onZoom; the fit
     * methods shift it together with the matrix so both stay equal.
     */
    internal val mVideoOffset = PointF()
    /**
     * Last vertical scroll direction; null until the first scroll.
     */
    private var mMoveDirection: Direction? = null

    init {
        val gestureDetector = GestureDetector(context, mGestureListener)
        gestureDetector.setOnDoubleTapListener(mGestureListener)
        // Returning true consumes every touch, so the view keeps receiving the rest of the
        // gesture.
        view.setOnTouchListener { _, motionEvent ->
            gestureDetector.onTouchEvent((motionEvent))
            // ACTION_MASK strips the pointer index, so a POINTER_DOWN from any extra finger
            // matches.
            when(motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> mGestureListener.onPointerDown(motionEvent)
                MotionEvent.ACTION_UP -> mGestureListener.onUp()
            }
            true
        }
    }

    /**
     * Snaps the translation so the scaled video covers the draw rect. Example: width 1000 at scale
     * 2 is 2000 wide; at translation -1200 only 800 remains visible, so it shifts right by 200.
     */
    private fun fitBorder() {
        val canvasDrawRect = Rect()
        view.getCanvasDrawRect(canvasDrawRect)
        val matrixValue = FloatArray(9)

        mMatrix.getValues(matrixValue)
        val viewWidth = canvasDrawRect.width() * matrixValue[Matrix.MSCALE_X]
        val viewHeight = canvasDrawRect.height() * matrixValue[Matrix.MSCALE_Y]

        //left
        if (matrixValue[Matrix.MTRANS_X] > 0) {
            mMatrix.postTranslate(-matrixValue[Matrix.MTRANS_X], 0f)
            // modify offset
            mVideoOffset.x -= matrixValue[Matrix.MTRANS_X]
        }
        //right
        else if (viewWidth - Math.abs(matrixValue[Matrix.MTRANS_X]) < canvasDrawRect.width()) {
            val right = canvasDrawRect.width() - (viewWidth - Math.abs(matrixValue[Matrix.MTRANS_X]))
            mMatrix.postTranslate(right, 0f)
            // modify offset
            mVideoOffset.x += right
        }

        if (matrixValue[Matrix.MTRANS_Y] > 0) {
            mMatrix.postTranslate(0f, -matrixValue[Matrix.MTRANS_Y])
            // modify offset
            mVideoOffset.y -= matrixValue[Matrix.MTRANS_Y]
        } else if (viewHeight - Math.abs(matrixValue[Matrix.MTRANS_Y]) < canvasDrawRect.height()) {
            val bottom = canvasDrawRect.height() - (viewHeight - Math.abs(matrixValue[Matrix.MTRANS_Y]))
            mMatrix.postTranslate(0f, bottom)
            // modify offset
            mVideoOffset.y += bottom
        }
    }

    /**
     * Clamps horizontally like fitBorder, but vertically it undoes this step's moveY whenever the
     * video would pull away from the top or bottom edge.
     */
    private fun fitBoardTrans(moveY: Float) {
        val canvasDrawRect = Rect()
        view.getCanvasDrawRect(canvasDrawRect)
        val matrixValue = FloatArray(9)

        mMatrix.getValues(matrixValue)
        val viewWidth = canvasDrawRect.width() * matrixValue[Matrix.MSCALE_X]
        val viewHeight = canvasDrawRect.height() * matrixValue[Matrix.MSCALE_Y]

        // Scaled top inset of the draw rect, counted twice, added to the scaled height and the
        // translation to get the bottom position compared with view.height.
        val sumMargin = canvasDrawRect.top * matrixValue[Matrix.MSCALE_Y] * 2
        val fitYValue = viewHeight + matrixValue[Matrix.MTRANS_Y] + sumMargin

        //left
        if (matrixValue[Matrix.MTRANS_X] > 0) {
            mMatrix.postTranslate(-matrixValue[Matrix.MTRANS_X], 0f)
            // modify offset
            mVideoOffset.x -= matrixValue[Matrix.MTRANS_X]
        }
        //right
        else if (viewWidth - Math.abs(matrixValue[Matrix.MTRANS_X]) < canvasDrawRect.width()) {
            val right = canvasDrawRect.width() - (viewWidth - Math.abs(matrixValue[Matrix.MTRANS_X]))
            mMatrix.postTranslate(right, 0f)
            // modify offset
            mVideoOffset.x += right
        }

        // undo the vertical move when it would pull the video past the top or bottom edge
        if ((matrixValue[Matrix.MTRANS_Y] > 0 && mMoveDirection == Direction.DOWN) ||
                (fitYValue < view.height && mMoveDirection == Direction.UP)) {
            mMatrix.postTranslate(0f, -moveY)
            // modify offset
            mVideoOffset.y -= moveY
        }
    }

    /**
     * downX and downY are absolute target translations, not deltas. Example: current X translation
     * -100 and target -130 give postTranslate(-30), after which fitBoardTrans may undo the
     * vertical part.
     */
    internal fun onMove(downX: Float, downY: Float) {
        val canvasDrawRect = Rect()
        view.getCanvasDrawRect(canvasDrawRect)
        val matrixValue = FloatArray(9)
        mMatrix.getValues(matrixValue)
        val moveX = downX - matrixValue[Matrix.MTRANS_X]
        val moveY = downY - matrixValue[Matrix.MTRANS_Y]
        mMatrix.postTranslate(moveX, moveY)
        fitBoardTrans(moveY)
        view.setTransform(mMatrix)
        view.invalidate()
    }

    /**
     * Maps the draw rect corners through the scale and translation parts of the matrix.
     */
    private fun getScaleRect() {
        val canvasDrawRect = Rect()
        view.getCanvasDrawRect(canvasDrawRect)
        val matrixValue = FloatArray(9)
        mMatrix.getValues(matrixValue)
        mScaleRect.set(canvasDrawRect.left * matrixValue[Matrix.MSCALE_X] + matrixValue[Matrix.MTRANS_X],
                canvasDrawRect.top * matrixValue[Matrix.MSCALE_Y] + matrixValue[Matrix.MTRANS_Y],
                canvasDrawRect.right * matrixValue[Matrix.MSCALE_X] + matrixValue[Matrix.MTRANS_X],
                canvasDrawRect.bottom * matrixValue[Matrix.MSCALE_Y] + matrixValue[Matrix.MTRANS_Y])
    }

    internal fun onDirection(direction: Direction) {
        mMoveDirection = direction
    }

    /**
     * scale is absolute, so it is divided by the current scale: going from 2 to 2.5 posts a
     * relative 1.25 around center. The offset is then synced to the new translation before
     * fitBorder corrects both.
     */
    internal fun onZoom(scale: Float, center: PointF) {
        val matrixValue = FloatArray(9)
        mMatrix.getValues(matrixValue)
        val toScaleX = scale / matrixValue[Matrix.MSCALE_X]
        val toScaleY = scale / matrixValue[Matrix.MSCALE_Y]
        mMatrix.postScale(toScaleX, toScaleY, center.x, center.y)
        val realTime = FloatArray(9)
        mMatrix.getValues(realTime)
        mVideoOffset.x = realTime[Matrix.MTRANS_X]
        mVideoOffset.y = realTime[Matrix.MTRANS_Y]
        fitBorder()
        getScaleRect()
        view.setTransform(mMatrix)
        view.invalidate()
    }

    /**
     * Goes through the listener so its running scale also returns to 1.
     */
    fun reset() {
        mGestureListener.reset()
    }

    internal enum class Direction {
        UP, DOWN
    }

    companion object {
        /**
         * Upper zoom bound that GestureDetectorListener clamps to.
         */
        internal const val MAX_SCALE = 5f
    }
}
