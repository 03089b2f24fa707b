/*
 * Extension functions switch a view between VISIBLE and GONE and throttle clicks by disabling the
 * view during a click and re-enabling it after a delay. TkView reads one float from its styled
 * attributes and scales it onto its background alpha.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tutk.hausetopia.android.R
import kotlin.math.roundToInt

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.isVisibility(isVisibility: Boolean) {
    visibility = if (isVisibility) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE also reports false here, since only VISIBLE counts.
 */
fun View.isVisibility(): Boolean = (visibility == View.VISIBLE)

fun View.setOnSlowClickListener(onClick: (v: View) -> Unit) {
    setOnSlowClickListener(300, onClick)
}

fun View.setOnSlowClickListener(delayMillis: Long, onClick: (v: View) -> Unit) {
    setOnClickListener {
        // While disabled the view ignores further taps until the posted re-enable runs, 300 ms
        // later by default.
        it.isEnabled = false
        onClick.invoke(it)
        it.postDelayed({ it.isEnabled = true }, delayMillis)
    }
}

/**
 * A plain view of the Tk kit (a tag or a dot); the TkView opacity attribute sets its background
 * alpha.
 */
class TkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TkView)
        val alpha = array.getFloat(0, -1F)
        array.recycle()
        // A missing attribute yields the -1 default, which leaves the alpha untouched; 0.5 gives
        // round(127.5) = 128.
        if (alpha >= 0) {
            background?.alpha = (alpha * 255).roundToInt()
        }
    }
}
