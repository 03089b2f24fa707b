package com.tutk.paraslog.widget

import android.content.Context
import android.widget.ImageView
import com.tutk.paraslog.R

/**
 * The floating icon that the log service lays over other apps; a tap opens the log history.
 */
class DebugTipsView(context: Context) : ImageView(context) {
    init {
        setBackgroundResource(R.drawable.shape_bug_report)
        setImageResource(R.drawable.ic_bug_report)
        // Shows the icon unscaled in the middle of its background shape.
        scaleType = ScaleType.CENTER
    }
}
