package com.tutk.hestia.main.control.smartbulb

import android.content.Context
import android.util.AttributeSet
import com.github.norvebex.colorwheel.ColorWheel

/**
 * Colour wheel of a smart light: tells its listener the RGB colour the user picked once the touch
 * ends.
 */
class SmartLightColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ColorWheel(context, attrs, defStyleAttr) {

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private var onColorChangedListener: ((Int) -> Unit)? = null

    init {
        super.setColorChangeListener(object : OnColorChangeListener {
            // Colours picked mid-drag are ignored; the listener hears only where the touch ended.
            override fun onChanging(hue: Int, saturation: Float, value: Float) {}

            override fun onChanged(hue: Int, saturation: Float, value: Float) {
                onColorChangedListener?.invoke(rgb)
            }
        })
    }

    fun setOnColorChangedListener(listener: (Int) -> Unit) {
        onColorChangedListener = listener
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
        // A disabled wheel is drawn at half opacity, and at full opacity again once enabled.
        alpha = if (enable) 1f else 0.5f
    }

    /**
     * Shows the colour; a silent change (the device's own state) is not passed to the listener.
     */
    fun setColor(color: Int, isSilent: Boolean) {
        rgb = color
        // The value passed on is the argument itself, not the wheel's rgb read back.
        if (!isSilent) onColorChangedListener?.invoke(color)
    }
}
