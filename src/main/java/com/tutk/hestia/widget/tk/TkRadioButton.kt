/*
 * AppCompat radio button subclass with no extra behaviour, built with a context and optional XML
 * attributes.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class TkRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatRadioButton(context, attrs) {
}
