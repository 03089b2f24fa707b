/*
 * Subclasses the platform CheckBox without added behaviour and adds a context-only constructor for
 * code.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

open class VsaasCheckBox(context: Context, attrs: AttributeSet?) : CheckBox(context, attrs) {

    constructor(context: Context) : this(context, null)


}
