/*
 * Adds one TextView to the inherited component slot and exposes its text as a String property,
 * seeding it from a styled attribute while the view is built.
 */
package com.tutk.paraslog.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tutk.hausetopia.android.R as AppR

/**
 * A row with a value shown on the right (attribute `text`).
 */
class ListItemText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ListItem(context, attrs) {
    private val textView = TextView(context)

    /**
     * Reads back whatever CharSequence the TextView holds, converted to a String.
     */
    var value: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    init {
        component.addView(textView)
        val array = context.obtainStyledAttributes(attrs, AppR.styleable.ListItemText)
        // getString returns null when the attribute is absent, and the empty-string fallback keeps
        // the non-null setter from failing.
        value = array.getString(AppR.styleable.ListItemText_text) ?: ""
        array.recycle()
    }
}
