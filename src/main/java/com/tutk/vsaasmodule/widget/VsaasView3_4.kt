/*
 * Paints a rounded rectangle filled with a single paint colour, which starts random until
 * setBackgroundColor replaces it. setBackgroundColor and getBackgroundColor work on that paint
 * rather than on the view's background. The drawable-based background setters are overridden to do
 * nothing, so the shape is the only background this view shows.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.tutk.vsaasmodule.R

import kotlin.random.Random

class VsaasView3_4(context: Context, attrs: AttributeSet?) : VsaasView(context, attrs) {

    constructor(context: Context) : this(context, null)

    private var mPaint = Paint()

    fun getBackgroundColor(): Int = mPaint.color

    override fun setBackgroundColor(color: Int) {
        mPaint.color = color
        invalidate()
    }

    private val mRadius: Float

    init {
        // Random.nextInt covers all 32 bits, so the alpha is random too and the first colour may
        // be partly or fully transparent.
        mPaint.color = Random.nextInt()
        mPaint.style = Paint.Style.FILL
        mRadius = resources.getDimension(R.dimen.vsaas_view_radius_3_4)
    }

    private fun drawView(canvas: Canvas) {
        val rect = Rect()
        getDrawingRect(rect)
        val path = Path()
        // The path runs clockwise from the end of the top-left corner. Each arcTo joins with a
        // line and then sweeps a quarter circle of radius mRadius.
        path.moveTo(mRadius, 0.0f)
        path.lineTo(rect.right - mRadius, 0.0f)
        path.arcTo(RectF(rect.right - mRadius * 2, 0.0f, rect.right.toFloat(), mRadius * 2), 270.0f, 90.0f)
        path.lineTo(rect.right.toFloat(), rect.bottom - mRadius)
        path.arcTo(
            RectF(
                rect.right - mRadius * 2,
                rect.bottom - mRadius * 2,
                rect.right.toFloat(),
                rect.bottom.toFloat()
            ), 0.0f, 90.0f
        )
        path.lineTo(mRadius, rect.bottom.toFloat())
        path.arcTo(RectF(0.0f, rect.bottom - mRadius * 2, mRadius * 2, rect.bottom.toFloat()), 90.0f, 90.0f)
        path.lineTo(0.0f, mRadius)
        path.arcTo(RectF(0.0f, 0.0f, mRadius * 2, mRadius * 2), 180.0f, 90.0f)
        canvas.drawPath(path, mPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let {
            drawView(it)
        }
    }

    override fun setBackground(background: Drawable?) {

    }

    override fun setBackgroundResource(resid: Int) {

    }
}
