package com.tutk.hestia.utils.externelFunctions

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of the activity's focused view, if it shows one.
 */
fun hideKeyboard(activity: Activity) {
    // With nothing focused, a new view is used, so the call runs without a null check.
    val view = activity.currentFocus ?: View(activity)
    val manager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}
