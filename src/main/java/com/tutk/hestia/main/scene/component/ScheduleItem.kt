/*
 * Inflates the layout_item_next row into itself and keeps its background layout, img_next image,
 * title and state text views as public properties. Callers such as ScheduleActionsView can then
 * set hints or hide parts directly. A null context throws at the non-null assertion.
 */
package com.tutk.hestia.main.scene.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class ScheduleItem(context: Context?, attrs: AttributeSet?): ConstraintLayout(context!!, attrs) {

    var layoutBg: ConstraintLayout
    var imgNext: TkImageView
    var tvTitle: TkTextView
    var tvState: TkTextView

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_item_next,this,true)
        layoutBg = view.findViewById(R.id.layout_bg)
        imgNext = view.findViewById(R.id.img_next)
        tvTitle = view.findViewById(R.id.tv_title)
        tvState = view.findViewById(R.id.tv_state)
    }


}
