/*
 * Custom action bar that inflates a fixed layout into itself, exposes its buttons and text views
 * as public fields for callers to wire up, and sets the title from an XML attribute, hiding the
 * title view when that attribute is absent or empty.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tutk.hausetopia.android.R

class TkActionbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    val btnLeft: TkImageButton
    val btnRight: TkImageButton
    val btnRight2: TkImageButton

    val tvTitle: TkTextView
    val tvSubTitle: TkTextView
    val tvLeft: TkTextView
    val tvRight: TkTextView

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TkActionBar)
        // A missing title becomes an empty string, so the visibility check below hides the title
        // view.
        val title = array.getText(0) ?: ""
        array.recycle()

        // Inflating with attachToRoot true returns this view itself, so the lookups search the
        // inflated children, and each !! throws if the layout lacks that id.
        val v = LayoutInflater.from(context).inflate(R.layout.vsaas_layout_actionbar, this, true)
        btnLeft = v.findViewById(R.id.btn_left)!!
        btnRight = v.findViewById(R.id.btn_right)!!
        btnRight2 = v.findViewById(R.id.btn_right2)!!
        tvTitle = v.findViewById(R.id.tv_title)!!
        tvSubTitle = v.findViewById(R.id.tv_sub_title)!!
        tvLeft = v.findViewById(R.id.tv_left)!!
        tvRight = v.findViewById(R.id.tv_right)!!

        tvTitle.text = title
        tvTitle.isVisible = title.isNotEmpty()
    }
}
