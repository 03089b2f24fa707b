package com.tutk.paraslog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tutk.paraslog.R
import com.tutk.hausetopia.android.R as AppR

/**
 * A row of the debug screen: the label (attribute `label`) on the left and, in `component`, what a
 * subclass puts on the right. The attributes are read through the app's R: the checked-in paraslog
 * R keeps attr ids that aapt 1 cannot pin (see res/values/public.xml).
 */
open class ListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    protected val component: FrameLayout

    init {
        // Inflated into this layout, so the label and component become children of this row.
        LayoutInflater.from(context).inflate(R.layout.layout_list_item, this, true)
        component = findViewById<FrameLayout>(R.id.component)!!
        // With null attrs the label gets no text.
        val array = context.obtainStyledAttributes(attrs, AppR.styleable.ListItem)
        findViewById<TextView>(R.id.label)!!.text = array.getString(AppR.styleable.ListItem_label)
        // The array must not be used after it is recycled.
        array.recycle()
        // Clickable so the whole row takes taps, not only its children.
        isClickable = true
    }
}
