/*
 * Popup for choosing a search time range, where two buttons hold the start and end instants as
 * epoch milliseconds in their tags. A shared date-time picker edits whichever button is active,
 * and the search button hands both tags to the callback. isToDatePressed decides which button the
 * picker writes to and which one is highlighted. Everything is built in the constructor, and
 * callers open and close the popup with showAsDropDown and dismiss, while setOnShownListener
 * learns of visibility through the picker's attach state.
 */
package com.tutk.hestia.main.eventlist

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.externelFunctions.alpha
import com.tutk.hestia.widget.tk.TkButton
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SearchTimePopup(
        context: Context,
        layoutInflater: LayoutInflater,
        defaultStartTime: Long,
        defaultEndTime: Long,
        onSearchClick: (startTime: Long, endTime: Long) -> Unit
) {
    private lateinit var searchPopUpWindow: PopupWindow
    private var timePicker: SingleDateAndTimePicker? = null
    /**
     * False selects the start button; it starts false, so the start button is highlighted when the
     * popup first opens.
     */
    private var isToDatePressed = false
    private var onShownListener: ((Boolean) -> Unit)? = null

    init {
        val view = inflateLayout(layoutInflater, context)
        val primaryColor = Color.valueOf(context.resources.getColor(R.color.color_primary, null))
        // Selected buttons get the primary color at 27% alpha, and unselected ones get the
        // secondary color.
        val primaryFadeColor = primaryColor.alpha(0.27f).toArgb()
        val secondaryColor = context.resources.getColor(R.color.color_secondary, null)
        val (fromButton, toButton) = setupDateFields(view, defaultStartTime, defaultEndTime, primaryFadeColor, secondaryColor)
        // The date buttons are set up before the picker, so timePicker is still null during that
        // setup and their click handlers look it up later.
        setupTimePicker(view, toButton, fromButton)
        view.findViewById<TkButton>(R.id.search).apply {
            setOnSlowClickListener {
                // A missing or non-Long tag becomes 0.
                val startTime = (fromButton.tag as? Long) ?: 0L
                val endTime = (toButton.tag as? Long) ?: 0L
                onSearchClick(startTime, endTime)
            }
        }
    }

    private fun inflateLayout(layoutInflater: LayoutInflater, context: Context): View {
        val view = layoutInflater.inflate(R.layout.layout_popup_window_search, null)
        searchPopUpWindow = PopupWindow(view, MATCH_PARENT, WRAP_CONTENT)
        view.background = ResourcesCompat.getDrawable(context.resources, android.R.color.white, null)
        return view
    }

    private fun setupDateFields(parentView: View, defaultStartTime: Long, defaultEndTime: Long, activeBackgroundColor: Int, inactiveBackgroundColor: Int): Pair<TkButton, TkButton> {
        // Android takes the first state set that matches, so selected buttons use the active color
        // and all others the inactive one.
        val backgroundTint = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                intArrayOf(activeBackgroundColor, inactiveBackgroundColor)
        )

        val fromDate = parentView.findViewById<TkButton>(R.id.from_date)
        val toDate = parentView.findViewById<TkButton>(R.id.to_date)

        setupDateButton(false, fromDate, toDate, defaultStartTime, backgroundTint)
        setupDateButton(true, toDate, fromDate, defaultEndTime, backgroundTint)

        return fromDate to toDate
    }


    private fun setupDateButton(isToDate: Boolean, targetButton: TkButton, negativeButton: TkButton, defaultEndTime: Long, backgroundTint: ColorStateList) {
        targetButton.text = defaultEndTime.parseTimeForSecond()
        targetButton.tag = defaultEndTime
        targetButton.backgroundTintList = backgroundTint
        targetButton.setOnClickListener {
            // Both branches leave the clicked button selected and the other unselected; then the
            // picker jumps to the clicked button's stored time.
            isToDatePressed = isToDate
            if(isToDate) {
                targetButton.isSelected = isToDatePressed
            } else {
                targetButton.isSelected = !isToDatePressed
            }
            if(isToDate) {
                negativeButton.isSelected = !isToDatePressed
            } else {
                negativeButton.isSelected = isToDatePressed
            }
            timePicker?.apply {
                val value = (targetButton.tag as Long)
                setDefaultDate(Date(value))
            }
        }
        if(isToDate) {
            targetButton.isSelected = isToDatePressed
        } else {
            targetButton.isSelected = !isToDatePressed
        }
    }

    private fun setupTimePicker(layout: View, toDate: TkButton, fromDate: TkButton) {
        timePicker = layout.findViewById(R.id.calendar)
        timePicker?.setIsAmPm(true)
        // The upper limit is the moment the popup was built, so times after that cannot be picked
        // while this instance lives.
        timePicker?.maxDate = Calendar.getInstance().time
        // Each picker change is written straight into the active button's tag and label, so search
        // sends the latest picked value for that end.
        timePicker?.addOnDateChangedListener { _, date ->
            if (isToDatePressed) {
                toDate.tag = date.time
                toDate.text = date.time.parseTimeForSecond()
            } else {
                fromDate.tag = date.time
                fromDate.text = date.time.parseTimeForSecond()
            }
        }

        timePicker?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Attaching happens when the popup is shown, so the picker is reset to the highlighted
            // button's time each time it opens.
            override fun onViewAttachedToWindow(v: View) {
                if(toDate.isSelected) {
                    timePicker?.setDefaultDate(Date((toDate.tag as Long)))
                } else if(fromDate.isSelected) {
                    timePicker?.setDefaultDate(Date((fromDate.tag as Long)))
                }
                onShownListener?.invoke(true)
            }

            override fun onViewDetachedFromWindow(v: View) {
                onShownListener?.invoke(false)
            }
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnShownListener(listener: (isShown: Boolean) -> Unit) {
        this.onShownListener = listener
    }

    private fun Long.parseTimeForSecond() : String {
        // Uses a 12-hour clock with an AM/PM marker in the default locale, building a new
        // formatter on each call.
        return SimpleDateFormat("yyyy / MM / dd hh : mm : ss a", Locale.getDefault()).format(Date(this))
    }

    fun showAsDropDown(anchor: View) {
        searchPopUpWindow.showAsDropDown(anchor, 0, 0)
    }

    fun dismiss() {
        searchPopUpWindow.dismiss()
    }
}
