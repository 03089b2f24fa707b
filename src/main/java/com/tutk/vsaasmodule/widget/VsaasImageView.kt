/*
 * An ImageView subclass with no added behaviour, plus a constructor that takes only a context.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class VsaasImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    constructor(context: Context) : this(context, null)

}
