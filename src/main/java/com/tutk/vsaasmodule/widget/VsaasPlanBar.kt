/*
 * Draws a horizontal usage bar with rounded ends. Coloured segments are added in order against a
 * maximum, and the unused remainder is painted in the background colour. add and clear change the
 * segment list and the running total, then request a redraw. onDraw rebuilds everything on each
 * pass: drawColors and drawBackground paint rectangles between the caps and record which paints
 * the left and right caps use, so the caps depend on the order of the calls in onDraw.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.helper.VsaasColorHelper

class VsaasPlanBar(context: Context, attrs: AttributeSet?) : VsaasView(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val mBackgroundPaint = Paint()

    private var mFirstPaint: Paint? = null
    private var mLastPaint: Paint?=null

    /**
     * Segments are kept in insertion order, and their values sum to mTotalUsed, which add checks
     * against mMaxValue.
     */
    private val mUsageList = arrayListOf<ColorItem>()

    private var mMaxValue = 100
    private var mDrawOffset = 0.0F
    private var mTotalUsed = 0.0F
    private val mRadius: Float

    init {
        mBackgroundPaint.color = VsaasColorHelper.getResourceColor(resources, R.color.vsaas_plan_bg_color)
        mBackgroundPaint.style = Paint.Style.FILL
        mRadius = resources.getDimension(R.dimen.vsaas_plan_bar_radius)
        mLastPaint = mBackgroundPaint
    }

    fun setMaxValue(value: Int) {
        mMaxValue = value
        invalidate()
    }

    fun add(value: Float, color: Int): Boolean {
        // An overflowing segment is rejected and nothing changes. With max 100 and 80 used, adding
        // 30 returns false, while adding 20 fills the bar exactly.
        if (mTotalUsed + value > mMaxValue) return false
        mUsageList.add(ColorItem(value, color))
        mTotalUsed += value
        invalidate()
        return true
    }

    fun clear() {
        mUsageList.clear()
        mTotalUsed = 0.0F
        invalidate()
    }

    private fun drawColor(canvas: Canvas, offset: Float, paint: Paint){
        val rect = Rect()
        getDrawingRect(rect)
        // Offsets at or past the width between the caps are skipped, so such a call neither draws
        // nor changes the cap paints.
        if(offset >= rect.width() - mRadius * 2){
            return
        }
        // The rectangle always runs to the right edge minus the radius. Later draws cover its
        // tail, so each segment stays visible only up to where the next one starts.
        val path = Path()
        path.moveTo(mRadius + offset, 0.0f)
        path.lineTo(rect.right - mRadius, 0.0f)
        path.lineTo(rect.right - mRadius, rect.bottom.toFloat())
        path.lineTo( mRadius + offset, rect.bottom.toFloat())
        path.lineTo( mRadius + offset, 0.0f)
        canvas.drawPath(path, paint)
        // The first paint drawn in each pass keeps the left cap colour. Every later paint replaces
        // the right cap colour.
        if(mFirstPaint == null){
            mFirstPaint = paint
        } else {
            mLastPaint = paint
        }
    }

    private fun drawBackground(canvas: Canvas) {
        val rect = Rect()
        getDrawingRect(rect)
        // mDrawOffset holds the sum left by drawColors and is scaled across the width between the
        // caps. Width 200, radius 10 and max 100 give 1.8px per unit, so 50 units used starts the
        // background at 90.
        val offset = (rect.width() - mRadius * 2) / mMaxValue * mDrawOffset
        if(offset >= rect.width()) return
        drawColor(canvas, offset, mBackgroundPaint)
    }

    private fun drawColors(canvas: Canvas){
        val rect = Rect()
        getDrawingRect(rect)
        mDrawOffset = 0.0F
        mFirstPaint = null
        val size = mUsageList.size
        for(index in 0 until size){
            val item = mUsageList[index]
            val color = item.color
            val paint = Paint()
            paint.color = color
            paint.style = Paint.Style.FILL
            if(index != 0){
                // This uses the same scaling as drawBackground, with mDrawOffset holding the sum
                // of earlier values. After a 30-unit segment, the next one starts at 54 on a 200px
                // bar with radius 10.
                val offset = (rect.width() - mRadius * 2) / mMaxValue * mDrawOffset
                drawColor(canvas, offset, paint)
            } else {
                drawColor(canvas, 0.0F, paint)
            }
            mDrawOffset += item.value
        }
    }

    private fun drawLeftColor(canvas: Canvas){
        val rect = Rect()
        getDrawingRect(rect)
        val path = Path()
        // When no segment was drawn in this pass, the left cap falls back to the background
        // colour.
        mFirstPaint ?: run { mFirstPaint = mBackgroundPaint }
        path.moveTo(mRadius, 0.0f)
        path.lineTo(mRadius, rect.bottom.toFloat())
        path.arcTo(RectF(0.0f, rect.bottom - mRadius * 2, mRadius * 2, rect.bottom.toFloat()), 90.0f, 90.0f)
        path.lineTo(0.0f, mRadius)
        path.arcTo(RectF(0.0f, 0.0f, mRadius * 2, mRadius * 2), 180.0f, 90.0f)
        canvas.drawPath(path, mFirstPaint!!)

    }

    private fun drawRightColor(canvas: Canvas){
        val rect = Rect()
        getDrawingRect(rect)
        val path = Path()
        // mLastPaint is normally the background paint set by drawBackground. When the bar is full,
        // that call skips, and the cap keeps the latest non-first paint passed to drawColor, which
        // can come from an earlier pass.
        path.moveTo(rect.right - mRadius, 0.0f)
        path.arcTo(RectF(rect.right - mRadius * 2, 0.0f, rect.right.toFloat(), mRadius * 2), 270.0f, 90.0f)
        path.lineTo(rect.right.toFloat(), rect.bottom - mRadius)
        path.arcTo(RectF(rect.right - mRadius * 2, rect.bottom - mRadius * 2, rect.right.toFloat(), rect.bottom.toFloat()), 0.0f, 90.0f)
        path.lineTo(rect.right - mRadius, 0.0f)
        canvas.drawPath(path, mLastPaint!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // drawColors must pick mFirstPaint before drawLeftColor uses it, and drawBackground must
        // update mLastPaint before drawRightColor reads it.
        canvas?.let {
            drawColors(it)
            drawLeftColor(canvas)
            drawBackground(it)
            drawRightColor(canvas)
        }
    }

    /**
     * Each item is one segment, with its length in the same units as mMaxValue and its ARGB
     * colour.
     */
    inner class ColorItem(val value: Float, val color: Int)
}
