/*
 * A MaterialDivider subclass that only adds the constructors used when it is created in code or
 * inflated from XML.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.divider.MaterialDivider

class TkDivider : MaterialDivider {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
