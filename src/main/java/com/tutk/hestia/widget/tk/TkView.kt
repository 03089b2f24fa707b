package com.tutk.hestia.widget.tk

import android.view.View

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.isVisibility(isVisibility: Boolean) {
    visibility = if (isVisibility) View.VISIBLE else View.GONE
}

fun View.isVisibility(): Boolean = (visibility == View.VISIBLE)

fun View.setOnSlowClickListener(onClick: (v: View) -> Unit) {
    setOnSlowClickListener(300, onClick)
}

/**
 * Disables the view before running onClick and re-enables it after delayMillis, so taps during
 * that window are ignored.
 */
fun View.setOnSlowClickListener(delayMillis: Long, onClick: (v: View) -> Unit) {
    setOnClickListener {
        it.isEnabled = false
        onClick.invoke(it)
        // The runnable is queued even if onClick throws nothing, so the view always comes back
        // enabled after delayMillis.
        it.postDelayed({ it.isEnabled = true }, delayMillis)
    }
}
