/*
 * Reads a color resource through the two-argument getColor with a null theme on API 23 and later,
 * falling back to the deprecated overload below that.
 */
package com.tutk.vsaasmodule.helper

import android.content.res.Resources
import android.os.Build

class VsaasColorHelper {
    companion object {
        fun getResourceColor(res: Resources, id: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                res.getColor(id, null)
            } else {
                @Suppress("DEPRECATION")
                res.getColor(id)
            }
        }
    }
}
