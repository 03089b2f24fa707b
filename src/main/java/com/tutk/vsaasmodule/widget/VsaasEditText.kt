/*
 * Subclasses the platform EditText unchanged and adds a constructor that takes only a context.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class VsaasEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    constructor(context: Context) : this(context, null)

}
