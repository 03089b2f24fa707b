package com.tutk.hestia.widget.tk

import android.content.Context
import com.github.florent37.singledateandtimepicker.widget.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tutk.hausetopia.android.databinding.LayoutEventTimerSheetBinding

/**
 * A bottom sheet that picks a count-down time (hours and minutes) for an action; start hands the
 * action and the duration in seconds on.
 */
class TkEventTimerBottomSheet(context: Context, action: String) : BottomSheetDialog(context) {
    private val binding = LayoutEventTimerSheetBinding.inflate(layoutInflater)

    /**
     * Called with the action and duration whenever a wheel settles on a new value.
     */
    var onStateChanged: ((action: String, durationOfSec: Int) -> Unit)? = null

    /**
     * Called with the action and duration when the user starts the timer.
     */
    var onStart: ((action: String, durationOfSec: Int) -> Unit)? = null

    /**
     * Empty when the event wheel has no current item.
     */
    private val action: String
        get() = binding.wheelEventPicker.currentItem ?: ""

    /**
     * Example: 1 hour and 30 minutes give 3600 + 1800 = 5400 seconds.
     */
    private val durationOfSec: Int
        get() = binding.wheelHourPicker.currentHour * 3600 + binding.wheelMinutePicker.currentMinute * 60

    init {
        setContentView(binding.root)
        setAction(action)
        val wheelListener = object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {}
            // Only the hour and minute wheels have this listener; the event wheel reports no
            // change.
            override fun onWheelSelected(position: Int) {
                onStateChanged?.invoke(this@TkEventTimerBottomSheet.action, durationOfSec)
            }

            override fun onWheelScrollStateChanged(state: Int) {}
        }
        binding.wheelHourPicker.setOnWheelChangeListener(wheelListener)
        binding.wheelMinutePicker.setOnWheelChangeListener(wheelListener)
        binding.cancel.setOnClickListener { dismiss() }
        binding.start.setOnClickListener {
            // The sheet closes before onStart runs; the wheels are still read after dismiss.
            dismiss()
            onStart?.invoke(this.action, durationOfSec)
        }
    }

    fun setAction(action: String) {
        // The event wheel always holds just this one action, replacing any earlier one.
        binding.wheelEventPicker.setValues(listOf(action))
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }
}
