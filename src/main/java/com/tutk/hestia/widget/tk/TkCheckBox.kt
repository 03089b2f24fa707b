/*
 * AppCompat check box with no added behavior, usable from XML through its two overloaded
 * constructors.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

class TkCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs)
