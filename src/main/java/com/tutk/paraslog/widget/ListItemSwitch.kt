package com.tutk.paraslog.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.tutk.hausetopia.android.R as AppR

/**
 * A row with a switch. A click on the row toggles the switch before the click listener runs, so the
 * listener reads the new state.
 */
class ListItemSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ListItem(context, attrs) {
    /**
     * The switch takes no clicks or focus of its own, so a tap reaches the row and the switch is
     * toggled only once, in performClick.
     */
    private val switch = SwitchCompat(context).apply {
        isClickable = false
        isFocusable = false
    }

    var isChecked: Boolean
        get() = switch.isChecked
        set(value) {
            switch.isChecked = value
        }

    init {
        component.addView(switch)
        val array = context.obtainStyledAttributes(attrs, AppR.styleable.ListItemSwitch)
        // With no isChecked attribute the switch starts unchecked.
        isChecked = array.getBoolean(AppR.styleable.ListItemSwitch_isChecked, false)
        array.recycle()
    }

    override fun performClick(): Boolean {
        // Toggling after super would hand the click listener the old state.
        switch.toggle()
        return super.performClick()
    }
}
