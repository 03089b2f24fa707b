/*
 * Draws a round colour preview: a white shadowed disc sized to the content height, an inner disc
 * filled with the colour's hue and saturation at full brightness, and a thin outline on the inner
 * disc's edge. The colour's value channel becomes the inner fill's alpha, so a value of 0.5 gives
 * alpha 127 over the white disc. Assigning previewColor triggers a redraw, and a disabled view
 * fills the inner disc with a background colour instead. Padding added at init keeps the shadow
 * inside the view bounds.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.HsvColor
import com.tutk.hestia.utils.externelFunctions.dpToPx

class TkPreviewColorWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : View(context, attrs, defStyleAttr)
{
    companion object {
        /**
         * Shadow blur radius in pixels, also used to size the padding.
         */
        private val SHADOW_SIZE = 5f.dpToPx()
    }

    private val wheelPaint = Paint().apply {
        setShadowLayer(SHADOW_SIZE, 1f, 1f, Color.GRAY)
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val previewAreaPaint = Paint().apply {
        style = Paint.Style.FILL
    }

    private val previewShellPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f.dpToPx()
        color = context.getColor(R.color.color_stroke_primary_light)
    }

    private var wheelRadius: Float = 0f
    private val wheelCenter = Point()
    /**
     * Starts as white: hue 0, saturation 0, value 1.
     */
    private var _previewColor: HsvColor = HsvColor().apply {
        setHue(0)
        setSaturation(0f)
        setValue(1f)
    }

    var previewColor: HsvColor
        get() = _previewColor
        set(value) {
            _previewColor = value
            invalidate()
        }

    init {
        // Padding of the shadow size plus 1 dp on every side keeps the shadow from being clipped.
        val offset = SHADOW_SIZE + 1f.dpToPx()
        setPadding(offset.toInt(), offset.toInt(), offset.toInt(), offset.toInt())
    }

    private fun drawWheel(canvas: Canvas) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // wheelCenter and wheelRadius are recomputed on every draw and read by the two later draw
        // steps, so drawWheel must run first.
        wheelCenter.x = paddingLeft + contentWidth / 2
        wheelCenter.y = paddingTop + contentHeight / 2
        // The radius comes from the content height only; with square content the disc touches all
        // four content edges.
        wheelRadius = contentHeight / 2f

        canvas.drawCircle(wheelCenter.x.toFloat(), wheelCenter.y.toFloat(), wheelRadius, wheelPaint)
    }

    private fun drawPreviewArea(canvas: Canvas) {
        // Inset by 6.5 dp so a ring of the white disc stays visible around the colour.
        val radius = wheelRadius - 6.5f.dpToPx()
        if(isEnabled){
            // Brightness is fixed at 1 here because the colour's value is applied as alpha below.
            previewAreaPaint.color = Color.HSVToColor(floatArrayOf(_previewColor.getHue().toFloat(), _previewColor.getSaturation(), 1f))
        }else{
            previewAreaPaint.color = context.getColor(R.color.color_background_primary)
        }

        // Set after the colour because assigning a colour also replaces the paint's alpha; this
        // applies in the disabled case too.
        previewAreaPaint.alpha = (_previewColor.getValue() * 255).toInt()

        canvas.drawCircle(wheelCenter.x.toFloat(), wheelCenter.y.toFloat(), radius, previewAreaPaint)
    }

    private fun drawPreviewShell(canvas: Canvas) {
        // Same radius as the preview area, so the outline sits exactly on its edge.
        val radius = wheelRadius - 6.5f.dpToPx()
        canvas.drawCircle(wheelCenter.x.toFloat(), wheelCenter.y.toFloat(), radius, previewShellPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Order matters: the white disc is drawn first, then the colour, then the outline on top.
        drawWheel(canvas)
        drawPreviewArea(canvas)
        drawPreviewShell(canvas)
    }

}
