/*
 * Draws a red, two-density-pixel stroked circle centred in the view, sized so it nearly fills the
 * view height. The context-only constructor sets up the paint and registers a global layout
 * listener. That listener recomputes the radius whenever the measured size differs from the last
 * one seen, and onDraw draws with whatever radius it left.
 */
package com.tutk.mediaplayer.player.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

class DewarpAdjustCenterView : View {

    private val mPaint: Paint = Paint()

    /**
     * Used until a layout pass with a new size replaces it.
     */
    private var mRadius = 30.0f
    private var mWidth = 0
    private var mHeight = 0

    private val mOnLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires for any layout pass in the tree, so a pass that leaves this
                // view's size unchanged is ignored.
                if (width == mWidth && height == mHeight) {
                    return
                }
                mWidth = width
                mHeight = height

                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                val density = dm.density
                // Half the height less a 5 dp margin; the height is halved as an Int first, so 401
                // px at density 2 gives 200 - 10 = 190.
                mRadius = ((height / 2) - (5f * density))
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        mPaint.setColor(Color.RED)
        mPaint.run {
            style = Paint.Style.STROKE
            strokeWidth = dm.density * 2
        }
        viewTreeObserver.addOnGlobalLayoutListener(mOnLayoutChangeListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), mRadius, mPaint)
    }
}
