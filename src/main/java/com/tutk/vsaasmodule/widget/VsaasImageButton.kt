/*
 * An open ImageButton subclass with no added behaviour, plus a context-only constructor for code.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

open class VsaasImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs) {

    constructor(context: Context) : this(context, null)
}
