package com.tutk.hestia.widget

import android.view.View

/**
 * Like setOnSlowClickListener, and the view is dimmed while it ignores taps.
 */
fun View.setOnSlowAlphaClickListener(delayMillis: Long = 300, onClick: (v: View) -> Unit) {
    setOnClickListener {
        it.isEnabled = false
        it.alpha = 0.5f
        onClick.invoke(it)
        // Re-enabled after delayMillis, overriding any enabled or alpha state onClick set.
        it.postDelayed({
            it.isEnabled = true
            it.alpha = 1f
        }, delayMillis)
    }
}
