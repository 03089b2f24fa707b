/*
 * Draws a horizontal slider made of a rounded track, a filled part up to the current progress, and
 * a round thumb, all sized from a 16 dp thumb radius and an 8 dp bar height. Progress is stored as
 * a pixel offset along the bar and is converted to and from the integer range minValue..maxValue
 * through getProgressScale; getProgress rounds down to a multiple of stepValue. Moves and releases
 * anywhere in the view set the progress, reporting onChanging while dragging and onChanged on
 * release. Colours and drawables come from the SliderUtil held in slider.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap

class SliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * One Paint is shared by the background and the foreground; drawSeekBar replaces its shader on
     * each call.
     */
    private val seekBarPaint = Paint()
    private val thumbPaint = Paint()
    private var isThumbTouched = false
    private var startTouchedPoint = PointF()
    private var progress = 0f // Current progress in pixels along the bar
    private var offset = 0f
    private var minValue = 0
    private var maxValue = 100
    private var stepValue = 1
    var onSliderListener: OnSliderListener? = null
    /**
     * onDraw reads colours and drawables from slider each time, but assigning a new one does not
     * redraw by itself.
     */
    var slider = SliderUtil(context)

    /**
     * Rejects values at or below zero and any value not below maxValue, leaving minValue
     * unchanged. Because 0 is refused, the minimum cannot be set back to 0 once it has been
     * raised.
     */
    fun setMinValue(value: Int) {
        if (value <= 0) return
        if (value >= maxValue) return
        minValue = value
    }

    /**
     * The current pixel progress is not recomputed here, so the value that progress shows changes
     * with the new range until setProgress is called again.
     */
    fun setMaxValue(value: Int) {
        if (value < minValue) return
        maxValue = value
    }

    fun setStepValue(step: Int) {
        if (step <= 0) return
        stepValue = step
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    /**
     * The value is shifted by minValue and multiplied by getProgressScale, which depends on the
     * view's width at call time.
     */
    fun setProgress(progress: Int) {
        // Thumb is touched
        if (isThumbTouched) {
            return
        }

        if ((progress - minValue) > maxValue) return
        this.progress = (progress - minValue) * getProgressScale()
        offset = this.progress
        invalidate()
    }

    /**
     * Example at 3.2 px per unit, min 0, step 5: 170 px gives 53.125, truncated to 53, and 53 / 5
     * * 5 = 50. Integer division rounds the value down to a multiple of stepValue.
     */
    fun getProgress(): Int {
        return ((progress / getProgressScale()).toInt() + minValue) / stepValue * stepValue
    }

    /**
     * At density 2 the forced AT_MOST height is 16 + 32 + 32 = 80 px; the width spec passes
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = context.resources.displayMetrics.density
        // Height is the bar plus the thumb radius above and below it
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                (getSeekBarHeight() + density * THUMB_RADIUS_DP + THUMB_RADIUS_DP * density).toInt(),
                View.MeasureSpec.AT_MOST
            )
        )
    }

    private fun getSeekBarHeight(): Float {
        val density = context.resources.displayMetrics.density
        return BAR_HEIGHT_DP * density
    }

    /**
     * The bar is inset by one thumb radius on the left, right and top, which keeps the thumb
     * inside the view at both ends. At density 2 and a width of 400 the rect is (32, 32, 368, 48).
     */
    private fun getSeekBarRect(): RectF {
        val density = context.resources.displayMetrics.density

        return RectF().apply {
            left = THUMB_RADIUS_DP * density
            right = width - THUMB_RADIUS_DP * density
            top = THUMB_RADIUS_DP * density
            bottom = (THUMB_RADIUS_DP * density + getSeekBarHeight())
        }
    }


    private fun drawSeekBar(
        canvas: Canvas?,
        colors: Array<Int>,
        drawable: Drawable?,
        startPoint: Float,
        endPoint: Float
    ) {
        // A gradient needs at least two colours, so a single colour is repeated to give a flat
        // fill.
        val colorMutableList = colors.toMutableList()
        if (colorMutableList.size == 1) {
            colorMutableList.add(colors[0])
        }

        // Stops are spread evenly; for example, three colours get positions 0, 0.5 and 1.
        val colorStops = 1f / (colorMutableList.size - 1)
        val positions = mutableListOf<Float>()
        for (index in 0 until colorMutableList.size) {
            positions.add(index * colorStops)
        }
        val rect = getSeekBarRect()
        // The gradient spans startPoint to endPoint, so on the foreground the whole colour list is
        // squeezed into the filled length.
        val linearGradient = LinearGradient(
            startPoint,
            0f,
            endPoint,
            0f,
            colorMutableList.toIntArray(),
            positions.toFloatArray(),
            Shader.TileMode.REPEAT
        )
        seekBarPaint.setShader(linearGradient)
        // The straight middle part stops half a bar height short of each end. The two half-circle
        // arcs below, each as wide as the bar is tall, form the rounded caps.
        canvas?.drawRect(
            (startPoint + getSeekBarHeight() / 2),
            rect.top,
            (endPoint - getSeekBarHeight() / 2),
            rect.bottom,
            seekBarPaint
        )


        val roundRect = RectF(
            endPoint - getSeekBarHeight(),
            rect.top,
            endPoint,
            rect.bottom
        )
        canvas?.drawArc(roundRect, -90f, 180f, true, seekBarPaint)

        val roundRect2 = RectF(
            startPoint,
            rect.top,
            startPoint + getSeekBarHeight(),
            rect.bottom
        )
        canvas?.drawArc(roundRect2, 90f, 180f, true, seekBarPaint)

        drawable?.let {
            val drawingRect = RectF(
                startPoint,
                rect.top,
                endPoint,
                rect.bottom
            )

            // Returns from drawSeekBar when the filled part has no width, for example at progress
            // 0, because createBitmap rejects a zero width.
            if (drawingRect.width() <= 0 || drawingRect.height() <= 0) return
            val drawingBitmap = Bitmap.createBitmap(
                drawingRect.width().toInt(),
                drawingRect.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val drawingCanvas = Canvas(drawingBitmap)
            // The drawable is laid out at the full track width and then cut off by the smaller
            // bitmap, so its pattern stays in place while the fill grows.
            drawable.setBounds(0, 0, rect.width().toInt(), drawable.intrinsicHeight)
            drawable.draw(drawingCanvas)
            canvas?.drawBitmap(drawingBitmap, drawingRect.left, drawingRect.top, seekBarPaint)
        }
    }

    private fun drawSeekbarBackground(canvas: Canvas) {
        val rect = getSeekBarRect()
        drawSeekBar(canvas, slider.backgroundColors, slider.backgroundDrawable, rect.left, rect.right)
    }

    private fun drawSeekbarForeground(canvas: Canvas) {
        val rect = getSeekBarRect()

        // When disabled, the fill keeps its length but uses disabledColor, and it still draws
        // foregroundDrawable.
        if (isEnabled) {
            drawSeekBar(canvas, slider.foregroundColors, slider.foregroundDrawable, rect.left, progress + rect.left)
        } else {
            drawSeekBar(canvas, slider.disabledColor, slider.foregroundDrawable, rect.left, progress + rect.left)
        }
    }

    /**
     * The thumb is centred vertically in the view, and horizontally at progress + rect.left + half
     * the bar height. At density 2 and progress 0 the centre x is 32 + 8 = 40.
     */
    private fun getThumbRect(): RectF {
        val density = context.resources.displayMetrics.density
        val radius = THUMB_RADIUS_DP * density
        val rect = getSeekBarRect()
        return RectF(
            progress + rect.left + getSeekBarHeight() / 2 - radius,
            height / 2 - radius,
            progress + rect.left + getSeekBarHeight() / 2 + radius,
            height / 2 + radius
        )
    }

    private fun drawThumb(canvas: Canvas?) {
        val density = context.resources.displayMetrics.density
        val radius = THUMB_RADIUS_DP * density
        val thumbRect = getThumbRect()
        // A thumbDrawable is rasterised to a square twice the radius wide on each draw. Without
        // one, the oval uses thumbPaint's default colour.
        slider.thumbDrawable?.let { drawable ->
            val bitmap = drawable.toBitmap((radius * 2).toInt(), (radius * 2).toInt())
            canvas?.drawBitmap(bitmap, thumbRect.left, thumbRect.top, thumbPaint)
        } ?: run {
            canvas?.drawOval(thumbRect, thumbPaint)
        }
    }

    /**
     * The draw order puts the fill over the track and the thumb over both.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSeekbarBackground(canvas)
        drawSeekbarForeground(canvas)
        drawThumb(canvas)
    }

    private fun isEventInThumbRect(event: MotionEvent): Boolean {
        val rect = getThumbRect()
        return event.x > rect.left && event.x < rect.right && event.y > rect.top && event.y < rect.bottom
    }

    private fun getProgressScale(): Float {
        val rect = getSeekBarRect()
        return (rect.width() - getSeekBarHeight()) / (maxValue - minValue)
    }

    /**
     * A disabled slider still consumes touches without moving. ACTION_DOWN is not acted on, but
     * returning true keeps the gesture, so MOVE and UP events arrive; a plain tap therefore moves
     * the thumb on release.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(isEnabled.not()) return true

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                onProgressChanged(this@SliderView, event)
            }

            MotionEvent.ACTION_UP -> {
                onProgressChanged(this@SliderView, event)
                onSliderListener?.onChanged(getProgress())
            }
        }
        return true
    }

    /**
     * Example at density 2 and a width of 400: a touch at x = 200 gives 200 - 32 - 8 = 160 px,
     * which reads as 50 on a 0..100 range.
     */
    private fun onProgressChanged(v: SliderView, event: MotionEvent?) {
        val width = v.getSeekBarRect()
        val x = event?.x ?: 0f
        var value = x - width.left - v.getSeekBarHeight() / 2
        // Touch x, offset by the bar's left inset and half the bar height, is clamped to the usable travel.
        if(value > (width.width() - v.getSeekBarHeight())) {
            value = width.width() - v.getSeekBarHeight()
        }
        v.progress = if(value < 0) 0f else value
        // onChanging receives the stepped value from getProgress while dragging; the ACTION_UP
        // branch sends onChanged after this call.
        if(getProgress() % stepValue == 0) {
            onSliderListener?.onChanging(getProgress())
        }
        v.invalidate()
    }

    companion object {
        private const val THUMB_RADIUS_DP = 16
        private const val BAR_HEIGHT_DP = 8
    }
}
