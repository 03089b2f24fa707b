/*
 * Card view that, when an XML alpha of 0 or more is given, reapplies its background color with
 * that alpha scaled to 0–255.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.tutk.hausetopia.android.R
import kotlin.math.roundToInt

class TkCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TkCardView)
        val alpha = array.getFloat(0, -1F)
        if(alpha >= 0){
            // For example, 0.5 gives 127.5, which rounds to 128.
            setCardBackgroundColor(cardBackgroundColor.withAlpha((alpha * 255).roundToInt()))
        }
    }
}
