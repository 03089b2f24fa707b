package com.tutk.hestia.widget.tk

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * ScrollView whose scrolling can be switched off through scrollable. When it is false,
 * interception is refused so children keep their touches, and ACTION_DOWN is reported as unhandled
 * so no scroll gesture begins.
 */
class TkScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    var scrollable = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            // The non-short-circuit `and` still calls super.onTouchEvent even when scrollable is
            // false, so the ScrollView keeps seeing the down event.
            scrollable and super.onTouchEvent(ev)
        } else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable and super.onInterceptTouchEvent(ev)
    }
}
