/*
 * Keeps currentTime within 0 to 86400 seconds, both in setCurrentTime and while dragging. xOf
 * turns a time into an x position around the fixed centre line, and onDraw uses it for part blocks
 * and hour ticks. onTouchEvent moves currentTime by the drag distance and redraws. The listener is
 * called only when the finger lifts on a part.
 */
package com.tutk.vsaasmodule.ruler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tutk.vsaasmodule.R

/**
 * A day's time ruler: the current time (seconds into the day) sits at the middle of the view and the
 * ruler is dragged sideways to move it. Recorded parts are drawn as blocks; when a drag ends on a
 * part, the listener gets the time and that part's index.
 */
class TimeRuleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    class TimePart {
        var startTime = 0
        var endTime = 0
    }

    interface OnTimeChangedListener {
        fun onTimeChanged(time: Float, position: Int)
    }

    private val secondsPerPixel = 30f
    private var currentTime = 0f
    private var timeParts: List<TimePart> = emptyList()
    private var listener: OnTimeChangedListener? = null
    private var lastX = 0f
    private val tickPaint = Paint().apply { color = context.getColor(R.color.vsaas_gray); strokeWidth = 2f }
    private val partPaint = Paint().apply { color = context.getColor(R.color.vsaas_main) }
    private val cursorPaint = Paint().apply { color = context.getColor(R.color.vsaas_orange); strokeWidth = 4f }

    fun setOnTimeChangedListener(listener: OnTimeChangedListener) {
        this.listener = listener
    }

    fun setCurrentTime(seconds: Int) {
        currentTime = seconds.toFloat().coerceIn(0f, DAY)
        invalidate()
    }

    fun setTimePartList(parts: List<TimePart>) {
        timeParts = parts
        invalidate()
    }

    /**
     * At 30 seconds per pixel, with width 1000 and currentTime 3600, the time 7200 lands at 500 +
     * 3600 / 30 = 620.
     */
    private fun xOf(seconds: Float) = width / 2f + (seconds - currentTime) / secondsPerPixel

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (part in timeParts) {
            // Each part fills the lower half of the view from its start x to its end x, so parts
            // outside the visible span are drawn off screen.
            canvas.drawRect(xOf(part.startTime.toFloat()), height / 2f, xOf(part.endTime.toFloat()), height.toFloat(), partPaint)
        }
        var hour = 0
        // Draws 25 ticks, hours 0 to 24 inclusive, so the end of the day is marked too.
        while (hour <= 24) {
            val x = xOf(hour * 3600f)
            canvas.drawLine(x, 0f, x, height / 3f, tickPaint)
            hour++
        }
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), cursorPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Dragging right by 10 pixels moves the time back 300 seconds, so the ruler
                // follows the finger.
                currentTime = (currentTime - (event.x - lastX) * secondsPerPixel).coerceIn(0f, DAY)
                lastX = event.x
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Both ends of a part count as inside, and with overlapping parts the first in the
                // list wins; outside every part the listener is not called.
                val position = timeParts.indexOfFirst { currentTime >= it.startTime && currentTime <= it.endTime }
                if (position >= 0) listener?.onTimeChanged(currentTime, position)
            }
        }
        return true
    }

    private companion object {
        const val DAY = 24 * 3600f
    }
}
