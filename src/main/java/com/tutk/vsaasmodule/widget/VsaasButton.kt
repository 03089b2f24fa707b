/*
 * Gives a button a rounded, stroked rectangle background whose fill colour follows the view state,
 * all read from XML attributes. The init block reads the styled attributes, builds one
 * GradientDrawable with a ColorStateList and installs it as the background. Buttons created
 * without an attribute set keep their inherited background. The state list animator is cleared in
 * every case.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.tutk.vsaasmodule.R

open class VsaasButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        attrs?.run {
            val array = context.obtainStyledAttributes(attrs, R.styleable.VsaasButton)
            val vs_radius = array.getDimension(R.styleable.VsaasButton_vs_radius, 0.0F)
            val vs_stroke_color = array.getColor(R.styleable.VsaasButton_vs_stroke_color, 0)
            val vs_stroke_width = array.getDimension(R.styleable.VsaasButton_vs_stroke_width, 0.0F)
            val vs_default_color =
                array.getColor(R.styleable.VsaasButton_vs_default_color, context.resources.getColor(R.color.vsaas_btn_default_color))
            val vs_pressed_color =
                array.getColor(R.styleable.VsaasButton_vs_pressed_color, context.resources.getColor(R.color.vsaas_btn_pressed_color))
            val vs_selected_color =
                array.getColor(R.styleable.VsaasButton_vs_selected_color, context.resources.getColor(R.color.vsaas_btn_selected_color))
            val vs_disable_color =
                array.getColor(R.styleable.VsaasButton_vs_disable_color, context.resources.getColor(R.color.vsaas_btn_disable_color))

            // Order matters because the first matching state set wins. A selected button shows the
            // selected colour even while pressed, a pressed button never reaches the disabled
            // entry, and the empty set catches every other state as the default.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            )
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = vs_radius
                // The stroke width is truncated to whole pixels, so 1.5px becomes 1px, and the
                // default stroke colour 0 is fully transparent.
                setStroke(vs_stroke_width.toInt(), vs_stroke_color)
                color = ColorStateList(
                    states, intArrayOf(
                        vs_selected_color,
                        vs_pressed_color,
                        vs_disable_color,
                        vs_default_color
                    )
                )
            }
            background = drawable
            // Recycling must come after the last read from the array, because the TypedArray is
            // returned for reuse.
            array.recycle()
        }
        // Clearing the animator removes any press animation the theme assigns, such as elevation
        // changes.
        stateListAnimator = null
    }
}
