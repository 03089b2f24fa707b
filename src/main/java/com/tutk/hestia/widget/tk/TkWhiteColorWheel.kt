/*
 * A color wheel fixed at hue 40: its gradient uses that hue at full saturation and value at both
 * ends. Picked colors keep the wheel's saturation and value but always take that hue. Listener
 * callbacks report the fixed hue whatever hue the base wheel passes.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.norvebex.colorwheel.ColorWheel
import com.tutk.hestia.utils.HsvColor

class TkWhiteColorWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ColorWheel(context, attrs, defStyleAttr) {
    companion object {
        private const val HUE = 40.0f
    }

    override fun getColorScheme(): IntArray {
        return intArrayOf(
            Color.HSVToColor(floatArrayOf(HUE, 1f, 1f)),
            Color.HSVToColor(floatArrayOf(HUE, 1f, 1f))
        )
    }

    override fun getTargetColor(hsvColor: HsvColor): Int {
        // Saturation 0.5 and value 1 give Color.HSVToColor([40, 0.5, 1]), whatever hue hsvColor
        // holds.
        return Color.HSVToColor(floatArrayOf(HUE, hsvColor.getSaturation(), hsvColor.getValue()))
    }

    override fun setColorChangeListener(listener: OnColorChangeListener) {
        // Wraps the caller's listener, replacing the incoming hue with HUE.toInt() = 40 and
        // passing saturation and value unchanged.
        super.setColorChangeListener(object : OnColorChangeListener {
            override fun onChanging(hue: Int, saturation: Float, value: Float) {
                listener.onChanging(HUE.toInt(), saturation, value)
            }

            override fun onChanged(hue: Int, saturation: Float, value: Float) {
                listener.onChanged(HUE.toInt(), saturation, value)
            }
        })
    }
}
