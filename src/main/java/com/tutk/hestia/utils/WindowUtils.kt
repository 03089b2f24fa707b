/*
 * Reads the screen's width and height in pixels from the context's display metrics, and hides the
 * soft keyboard for the window that holds a given view.
 */
package com.tutk.hestia.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object WindowUtils {

    @JvmStatic
    fun getDefaultDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDefaultDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun closeKeybord(context: Context, view: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A view that is not attached has no window token, and nothing is hidden then.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
