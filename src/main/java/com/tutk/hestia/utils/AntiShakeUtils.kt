package com.tutk.hestia.utils

import android.view.View

object AntiShakeUtils {
    private var lastClickViewId = View.NO_ID
    private var lastClickTime = 0L

    /**
     * True when the same view was clicked less than intervalMs ago, so this click is to be
     * ignored.
     */
    @JvmStatic
    fun isInvalidClick(view: View, intervalMs: Long): Boolean {
        val now = System.currentTimeMillis()
        // A click on a different view is never invalid, whatever the interval.
        val invalid = view.id == lastClickViewId && now - lastClickTime < intervalMs
        // Recorded even for an ignored click, so steady taps faster than intervalMs stay ignored.
        lastClickViewId = view.id
        lastClickTime = now
        return invalid
    }
}
