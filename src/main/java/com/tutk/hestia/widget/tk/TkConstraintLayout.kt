/*
 * Constraint layout that reads an optional alpha from the TkView attributes and, when it is 0 or
 * more, applies it to its current background drawable scaled to 0–255.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import kotlin.math.roundToInt

class TkConstraintLayout constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TkView)
        val alpha = array.getFloat(0, -1F)
        if(alpha >= 0){
            // A layout without a background is left unchanged.
            getBackground()?.alpha = (alpha * 255).roundToInt()
        }
    }
}
