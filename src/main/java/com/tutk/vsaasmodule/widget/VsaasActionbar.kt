/*
 * Inflates an action bar layout into this ConstraintLayout and exposes its two image buttons and
 * four text views as fields for callers to set up.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tutk.vsaasmodule.R

class VsaasActionbar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    val btn_left: ImageButton
    val btn_right: ImageButton
    val tv_title: TextView
    val tv_sub_title: TextView
    val tv_left: TextView
    val tv_right: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.vsaas_layout_actionbar, this, true)
        // Each lookup runs once in init, and the !! makes construction throw if the inflated
        // layout lacks that id.
        btn_left = view.findViewById(R.id.btn_left)!!
        btn_right = view.findViewById(R.id.btn_right)!!
        tv_title = view.findViewById(R.id.tv_title)!!
        tv_sub_title = view.findViewById(R.id.tv_sub_title)!!
        tv_left = view.findViewById(R.id.tv_left)!!
        tv_right = view.findViewById(R.id.tv_right)!!
    }

}
