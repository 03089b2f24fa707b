/*
 * Converts between dp, sp and pixels with the system display metrics, not an app context.
 */
package com.tutk.vsaasmodule.util

import android.content.res.Resources

/**
 * Unit conversions with the system display metrics.
 */
object VsaasDensityUtils {
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Adds 0.5 before truncating to round: 5 px at density 3 gives 1.67 + 0.5, so 2.
     */
    fun px2dp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun sp2px(sp: Float): Float = sp * Resources.getSystem().displayMetrics.scaledDensity
}
