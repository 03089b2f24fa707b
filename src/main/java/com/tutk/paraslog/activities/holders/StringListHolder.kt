/*
 * Wraps one TextView per log row and parses any text assigned to it as legacy HTML, so the
 * adapter's font tags show as color.
 */
package com.tutk.paraslog.activities.holders

import android.text.Html
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StringListHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        }
    fun getTextSize(): Float = textView.textSize
    fun setTextSize(size: Float) {
        // This setter takes sp units, while getTextSize returns the size in pixels.
        textView.textSize = size
    }
}
