/*
 * Adds an app-level callback to the platform's global layout listener.
 */
package com.tutk.hestia.main.liveview

import android.view.ViewTreeObserver

interface OnGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    fun onAppGlobalLayout()
}
