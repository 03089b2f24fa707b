/*
 * Shows one countdown-timer row whose switch and summary line reflect a timer picked in a bottom
 * sheet. Tapping the row opens the sheet; starting it there stores the duration and current sheet
 * action, turns the switch on, writes the summary and calls onChanged. The switch is clickable
 * only while on, so touch can only turn it off, which reports NONE with zero seconds. A touched
 * flag makes the check listener react only to touch-driven toggles, while set() restores saved
 * state and refreshes the summary without calling onChanged.
 */
package com.tutk.hestia.main.uiprofile.themes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.materialswitch.MaterialSwitch
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.CountDownTimerUnit
import com.tutk.hestia.utils.CountDownTimerUnit.ActionType
import com.tutk.hestia.widget.tk.TkEventTimerBottomSheet
import com.tutk.hestia.widget.tk.TkTextView

class LightBulbTimerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Gets the action and seconds when a timer starts, or NONE and 0 when it is switched off.
     */
    var onChanged: ((ActionType, Int) -> Unit)? = null
    private var currentDurationOfSec = 0
    var currentActionType = ActionType.NONE
        private set
    private val layout = inflate(context, R.layout.item_countdown_timer, this)
    private val timerSwitch: MaterialSwitch = layout.findViewById(R.id.timer_switch)
    private val summary: TkTextView = layout.findViewById(R.id.summary)
    /**
     * The initial value does not run this setter, which is why the sheet is built with the label
     * directly.
     */
    private var _sheetAction = ActionType.LIGHT_OFF
        set(value) {
            field = value
            countDownTimerSheet.setAction(context.getString(value.resId))
        }
    private val countDownTimerSheet = TkEventTimerBottomSheet(context, context.getString(_sheetAction.resId))

    init {
        bindData()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        timerSwitch.isEnabled = enabled
        if (enabled) {
            // An unchecked switch stays unclickable, so a timer can only be turned on from the
            // sheet; when disabled, clickability is left as it was.
            timerSwitch.isClickable = timerSwitch.isChecked
        }
    }

    var sheetAction: ActionType
        get() = _sheetAction
        set(value) {
            _sheetAction = value
        }

    private fun getCountdownTipsWithTime(action: String, time: String): String {
        // Replaces the literal placeholders ${action} and ${time} in the resource string.
        return context.getString(R.string.color_light_bulb_turn_light_x_after_x).replace("\${action}", action).replace("\${time}", time)
    }

    private fun getSummaryText(durationOfSec: Int): String {
        // Seconds are truncated to whole minutes, e.g. 5430 s gives 90 minutes, 1 hour 30 minutes
        // and " 01:30 ".
        val totalMinutes = durationOfSec / 60
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return getCountdownTipsWithTime(context.getString(_sheetAction.resId), String.format(" %02d:%02d ", hours, minutes))
    }

    private fun setSummary(text: String) {
        summary.text = text
        summary.visibility = if (text.isEmpty()) GONE else VISIBLE
    }

    /**
     * The listener is a parameter so set() can pass null and refresh only the summary.
     */
    private fun updateStatus(onChanged: ((ActionType, Int) -> Unit)?) {
        if (timerSwitch.isChecked) {
            setSummary(getSummaryText(currentDurationOfSec))
            onChanged?.invoke(currentActionType, currentDurationOfSec)
        } else {
            setSummary("")
            onChanged?.invoke(ActionType.NONE, 0)
        }
    }

    private fun bindData() {
        var touched = false
        layout.setOnClickListener {
            countDownTimerSheet.show()
        }
        timerSwitch.setOnCheckedChangeListener { _, isChecked ->
            timerSwitch.isClickable = isChecked
            // Programmatic isChecked changes from onStart and set() skip this; those callers run
            // updateStatus themselves.
            if (touched) {
                touched = false
                updateStatus(onChanged)
            }
        }
        timerSwitch.setOnTouchListener { _, event ->
            when (event.action) {
                // A switch that is not clickable gets no further events of the gesture and does not
                // toggle, so its press does not set the flag.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> touched = timerSwitch.isClickable
                MotionEvent.ACTION_CANCEL -> touched = false
                // The switch toggles from a click posted on ACTION_UP, so the flag is cleared one
                // message later, after that toggle, whether or not the touch changed the switch.
                MotionEvent.ACTION_UP -> timerSwitch.post { timerSwitch.post { touched = false } }
            }
            // Returning false lets the switch still handle the touch and toggle.
            false
        }
        // The sheet title previews the summary text for the duration being picked.
        countDownTimerSheet.onStateChanged = { data, durationOfSec ->
            countDownTimerSheet.setTitle(getSummaryText(durationOfSec))
        }
        countDownTimerSheet.onStart = { data, durationOfSec ->
            currentDurationOfSec = durationOfSec
            currentActionType = _sheetAction
            timerSwitch.isChecked = true
            updateStatus(onChanged)
        }
    }

    fun set(countDownTimerUnit: CountDownTimerUnit) {
        currentDurationOfSec = countDownTimerUnit.durationOfSec
        currentActionType = countDownTimerUnit.actionType ?: ActionType.NONE
        // A null or NONE action leaves the switch off, so updateStatus clears the summary.
        timerSwitch.isChecked = ((countDownTimerUnit.actionType != null) && (countDownTimerUnit.actionType != ActionType.NONE))
        updateStatus(null)
    }
}
