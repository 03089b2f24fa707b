/*
 * Draws a marker with its top-left corner 15 pixels left of and above the selected point, wherever
 * that point lies.
 */
package com.tutk.hestia.main.control.component

import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.MPPointF

class RoundMakerView(context: Context, layoutId: Int) : MarkerView(context, layoutId) {
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val minOffset = -15f
        offset.x = minOffset
        offset.y = minOffset
        return offset
    }
}
