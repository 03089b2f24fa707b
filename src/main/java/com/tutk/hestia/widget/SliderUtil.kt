/*
 * Holds the optional drawables and colour lists that SliderView reads on every draw. Each colour
 * list starts with a single theme colour taken from the Context given at construction.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.graphics.drawable.Drawable
import com.tutk.hausetopia.android.R

class SliderUtil(context: Context) {
    var backgroundDrawable: Drawable? = null
    var foregroundDrawable: Drawable? = null
    var thumbDrawable: Drawable? = null
    var backgroundColors: Array<Int> = arrayOf(context.getColor(R.color.color_progress_bar_background_secondary))
    var foregroundColors: Array<Int> = arrayOf(context.getColor(R.color.color_progress_bar_foreground_secondary))
    var disabledColor: Array<Int> = arrayOf(context.getColor(R.color.color_disable_dark))
}
