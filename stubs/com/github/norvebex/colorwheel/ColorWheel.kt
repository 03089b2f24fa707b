/* Stand-in for the colour wheel library (com.github.norvebex.colorwheel, no registry serves it): the members the app calls. */
package com.github.norvebex.colorwheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.norvebex.colorwheel.utils.ensureWithinRange
import com.github.norvebex.colorwheel.utils.toDegrees
import com.tutk.hestia.utils.HsvColor
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * A wheel of the colour scheme around its centre, white at the centre: the angle of a touch picks
 * the hue, its distance from the centre the saturation. The thumb shows the target colour.
 */
open class ColorWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnColorChangeListener {
        fun onChanging(hue: Int, saturation: Float, value: Float)
        fun onChanged(hue: Int, saturation: Float, value: Float)
    }

    private val hsvColor = HsvColor()
    private var listener: OnColorChangeListener? = null
    private val wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val saturationPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    /** Colours from hue 0 round to 360, drawn as a sweep round the centre. */
    open fun getColorScheme(): IntArray {
        return IntArray(7) { Color.HSVToColor(floatArrayOf((it * 60 % 360).toFloat(), 1f, 1f)) }
    }

    open fun getTargetColor(hsvColor: HsvColor): Int {
        return Color.HSVToColor(floatArrayOf(hsvColor.getHue().toFloat(), hsvColor.getSaturation(), hsvColor.getValue()))
    }

    open fun setColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    /** The picked colour at full value; setting it moves the thumb to the colour's hue and saturation. */
    var rgb: Int
        get() = Color.HSVToColor(floatArrayOf(hsvColor.getHue().toFloat(), hsvColor.getSaturation(), 1f))
        set(value) {
            val hsv = FloatArray(3)
            Color.colorToHSV(value, hsv)
            hsvColor.setHue(hsv[0].toInt())
            hsvColor.setSaturation(hsv[1])
            invalidate()
        }

    private val radius: Float
        get() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f

    private val centerX: Float
        get() = paddingLeft + (width - paddingLeft - paddingRight) / 2f

    private val centerY: Float
        get() = paddingTop + (height - paddingTop - paddingBottom) / 2f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (radius <= 0f) return
        wheelPaint.shader = SweepGradient(centerX, centerY, getColorScheme(), null)
        canvas.drawCircle(centerX, centerY, radius, wheelPaint)
        saturationPaint.shader = RadialGradient(
            centerX, centerY, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY, radius, saturationPaint)

        val angle = Math.toRadians(hsvColor.getHue().toDouble())
        val distance = hsvColor.getSaturation() * radius
        val thumbX = centerX + (distance * cos(angle)).toFloat()
        val thumbY = centerY + (distance * sin(angle)).toFloat()
        val thumbRadius = radius / 10f
        thumbPaint.color = getTargetColor(hsvColor)
        thumbStrokePaint.strokeWidth = thumbRadius / 4f
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint)
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbStrokePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || radius <= 0f) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                pick(event.x, event.y)
                listener?.onChanging(hsvColor.getHue(), hsvColor.getSaturation(), hsvColor.getValue())
            }
            MotionEvent.ACTION_UP -> {
                pick(event.x, event.y)
                listener?.onChanged(hsvColor.getHue(), hsvColor.getSaturation(), hsvColor.getValue())
            }
            else -> return false
        }
        return true
    }

    private fun pick(x: Float, y: Float) {
        val dx = x - centerX
        val dy = y - centerY
        val degrees = toDegrees(atan2(dy, dx))
        hsvColor.setHue(((degrees + 360f) % 360f).toInt())
        hsvColor.setSaturation(ensureWithinRange(hypot(dx, dy) / radius, 0f, 1f))
        invalidate()
    }
}
