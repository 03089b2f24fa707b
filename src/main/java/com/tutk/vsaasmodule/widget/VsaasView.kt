/*
 * An open base View with a context-only constructor, which the drawn widgets here extend.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class VsaasView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)
}
