/*
 * Converts dp to pixels by the screen density and rounds to the nearest pixel, so 10 dp at density
 * 2.75 gives 28 px.
 */
package com.tutk.hestia.utils

import android.content.Context
import kotlin.math.roundToInt

object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
