package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import com.github.norvebex.colorwheel.ColorWheel

/**
 * The colour wheel over the whole hue circle, for full-colour lights; the white wheel is
 * TkWhiteColorWheel.
 */
class TkFullColorWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ColorWheel(context, attrs, defStyleAttr)
