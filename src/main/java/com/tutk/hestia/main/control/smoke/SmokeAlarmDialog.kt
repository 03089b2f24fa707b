/*
 * Builds a centered alarm dialog that cannot be cancelled and shows itself as soon as it is
 * constructed, so callers never call show. The init block styles the window and blocks back-press
 * and outside-touch dismissal, then runs showDialog. showDialog inflates the layout, sizes the
 * background from dimension resources and wires the alarm button. That button is the only way to
 * close the dialog: it dismisses the dialog first and then calls the listener with true.
 */
package com.tutk.hestia.main.control.smoke

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.LayoutSmokeAlarmBinding

@Deprecated("Deprecated at 2022.08.04")
class SmokeAlarmDialog(
    context: Context,
    private val listener: (Boolean) -> Unit
) : Dialog(context, R.style.Theme_Dialog) {

    private lateinit var binding: LayoutSmokeAlarmBinding

    init {
        val window = this.window
        if (window != null) {
            val lp: WindowManager.LayoutParams? = window.attributes
            lp?.gravity = Gravity.CENTER
            window.setWindowAnimations(R.style.VsaasDialogAnim)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        showDialog()
    }

    private fun showDialog() {
        binding = LayoutSmokeAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This replaces whatever width and height the layout declared for the background with the
        // fixed alarm dialog dimensions.
        val lp = binding.layoutBg.layoutParams
        lp.width = context.resources.getDimensionPixelSize(R.dimen.dialog_smoke_alarm_width)
        lp.height = context.resources.getDimensionPixelSize(R.dimen.dialog_smoke_alarm_height)
        binding.layoutBg.layoutParams = lp
        binding.btnAlarm.setOnClickListener {
            dismiss()
            listener(true)
        }
        show()
    }
}
