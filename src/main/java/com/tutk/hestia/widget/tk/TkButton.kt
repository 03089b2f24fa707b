/*
 * Material button whose ripple color is replaced in init with black adjusted by alpha(0.1F),
 * overriding any ripple color from its style or XML.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.tutk.hestia.utils.externelFunctions.alpha

class TkButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialButton(context, attrs) {

    init {
        this.rippleColor =
            ColorStateList.valueOf(Color.valueOf(Color.BLACK).alpha(0.1F).toArgb())
    }
}
