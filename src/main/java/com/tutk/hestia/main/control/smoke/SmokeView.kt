/*
 * Shows a read-only smoke detector control and requests data through the listener, passing a code
 * and a function name. On construction it inflates its layout and sends code 0 with the detection
 * query. The owner then pushes results back through updateState, updateBatteryIcon and
 * showDetected. A positive detection opens SmokeAlarmDialog, and pressing its button sends code 1
 * with the set function name.
 */
package com.tutk.hestia.main.control.smoke

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

@Deprecated("Deprecated at 2022.08.04")
class SmokeView(context: Context, private val listener: (Int, String) -> Unit) : LinearLayout(context) {
    val imgBattery: TkImageView
    val ckSmoke: AppCompatCheckBox
    val tvState: TkTextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.theme_basic_smoke_detector_control, this, true)
        imgBattery = view.findViewById(R.id.img_battery)
        ckSmoke = view.findViewById(R.id.ck_smoke)
        tvState = view.findViewById(R.id.tv_state)
        initView()
    }

    private fun initView() {
        // The check box only mirrors state set by updateState, so user taps are disabled.
        ckSmoke.isEnabled = false
        listener(0, "X_Demo_getSmokeDetected")
    }

    fun updateState(isOn: Boolean) {
        ckSmoke.isChecked = isOn
        tvState.text = context.getString(if (isOn) R.string.online else R.string.offline)
        tvState.setTextColor(ContextCompat.getColor(context, if (isOn) R.color.color_text_primary else R.color.color_text_secondary))
    }

    fun updateBatteryIcon(batteryResId: Int) {
        // A resource ID of 0 means there is no icon to show, so the current background is kept.
        if (batteryResId == 0) return
        imgBattery.setBackgroundResource(batteryResId)
    }

    fun showDetected(isDetected: Boolean) {
        if (!isDetected) return
        SmokeAlarmDialog(context) {
            listener(1, "X_Demo_setSmokeDetected")
        }
    }
}
