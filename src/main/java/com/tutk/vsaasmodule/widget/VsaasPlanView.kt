/*
 * Draws a circular badge: a stroked circle fitted to the view's width, optional top and bottom
 * labels centred in the upper and lower halves, and a divider across the middle 80% of the width
 * inside the stroke. Colour, stroke width, text size and both labels are read from XML attributes
 * once at construction and cannot be changed later. onLayout caches the size that onDraw uses.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.util.VsaasDensityUtils

class VsaasPlanView(context: Context, attrs: AttributeSet?) : VsaasView(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val mCirclePaint = Paint()
    private val mTextPaint = Paint()

    private val topText: String?
    private val bottomText: String?

    private var mWidth = 0
    private var mHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VsaasPlanView)
        // The defaults are 16sp text and a 1dp circle stroke, converted to pixels.
        val vs_text_size =
            array.getDimension(R.styleable.VsaasPlanView_vs_text_size, VsaasDensityUtils.sp2px(16.0f))
        topText = array.getString(R.styleable.VsaasPlanView_vs_top_text)
        bottomText = array.getString(R.styleable.VsaasPlanView_vs_bottom_text)
        val vs_circle_width =
            array.getDimension(R.styleable.VsaasPlanView_vs_circle_width, VsaasDensityUtils.dp2px(1.0f))
        val vs_color =
            array.getColor(R.styleable.VsaasPlanView_vs_color, resources.getColor(R.color.vsaas_main))
        array.recycle()

        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = vs_color
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.strokeWidth = vs_circle_width

        mTextPaint.isAntiAlias = true
        mTextPaint.color = vs_color
        mTextPaint.textSize = vs_text_size
        mTextPaint.isFakeBoldText = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The measured size is cached for onDraw, and both values stay zero until the first layout
        // pass.
        mWidth = measuredWidth
        mHeight = measuredHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius subtracts half the stroke so that the stroke, which is centred on the path,
        // stays inside the width: width 100 and stroke 2 give radius 49. Only the width sets the
        // radius, so a view taller than it is wide gets a circle shorter than its height.
        canvas!!.drawCircle(
            mWidth / 2.0f,
            mHeight / 2.0f,
            mWidth / 2.0f - (mCirclePaint.strokeWidth / 2.0f),
            mCirclePaint
        )
        topText?.run {
            val rect = Rect()
            mTextPaint.getTextBounds(topText, 0, topText.length, rect)
            // This uses integer arithmetic. The baseline sits at 7/24 of the height plus half the
            // text bounds height, for example 70 + 8 for height 240 and 16px-high text.
            val centerX = (mWidth / 2) - rect.width() / 2
            canvas.drawText(
                topText,
                centerX.toFloat(),
                (mHeight * 7 / 24 + rect.height() / 2).toFloat(),
                mTextPaint
            )
        }
        // horizontal divider across the middle of the circle
        canvas.drawLine(
            mCirclePaint.strokeWidth + (mWidth.toFloat() - mCirclePaint.strokeWidth * 2) / 10.0f,
            mHeight / 2.0f,
            mCirclePaint.strokeWidth + (mWidth.toFloat() - mCirclePaint.strokeWidth * 2) * 9 / 10.0f,
            mHeight / 2.0f,
            mCirclePaint
        )
        // This mirrors the top label at 17/24 of the height, for example 170 plus half the text
        // height when the height is 240.
        bottomText?.run {
            val rect = Rect()
            mTextPaint.getTextBounds(bottomText, 0, bottomText.length, rect)
            val centerX = (mWidth / 2) - rect.width() / 2
            canvas.drawText(
                bottomText,
                centerX.toFloat(),
                (mHeight * 17 / 24 + rect.height() / 2).toFloat(),
                mTextPaint
            )
        }
    }
}
