/*
 * Inflates a label layout into this ConstraintLayout and exposes its text and colour as
 * properties. The properties read and write the child views on every access and keep no state of
 * their own. The colour is the fill of the rounded VsaasView3_4 child, not the background of this
 * view.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tutk.vsaasmodule.R

class VsaasPlanGroupName(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.vsaas_layout_plan_groupname, this)
    }

    constructor(context: Context) : this(context, null)

    var text: String
        set(value) {
            val textView = findViewById<VsaasTextView>(R.id.wowTextView)!!
            textView.text = value
        }
        get() {
            val textView = findViewById<VsaasTextView>(R.id.wowTextView)!!
            return textView.text.toString()
        }
    var color: Int
        set(value) {
            findViewById<VsaasView3_4>(R.id.wowView3_4)!!.setBackgroundColor(value)
        }
        get() {
            return findViewById<VsaasView3_4>(R.id.wowView3_4)!!.getBackgroundColor()
        }
}
