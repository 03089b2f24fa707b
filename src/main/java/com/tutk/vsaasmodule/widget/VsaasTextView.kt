/*
 * An open TextView subclass with no added behaviour, whose extra constructor passes null
 * attributes.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class VsaasTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    constructor(context: Context) : this(context, null)
}
