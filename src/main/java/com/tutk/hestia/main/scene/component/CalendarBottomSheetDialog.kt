/*
 * Shows a full-screen bottom sheet that holds a time picker and a search button. Pressing the
 * button converts the picker's date to epoch milliseconds, passes that number to the listener
 * callback and closes the sheet.
 */
package com.tutk.hestia.main.scene.component

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tutk.hausetopia.android.databinding.LayoutScenePickerBinding
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import java.util.Calendar

class CalendarBottomSheetDialog(
    context: Context,
    private val startTime: Long = System.currentTimeMillis(),
    private val listener: (Long) -> Unit,
): BottomSheetDialog(context){
    private lateinit var binding : LayoutScenePickerBinding

    /**
     * Holds the last value sent to the listener. It starts at construction time and is overwritten
     * on each button press.
     */
    private var currentTime:Long = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutScenePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stretches the dialog window to match its parent in both directions, so the sheet fills
        // the screen instead of keeping its wrap size.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    private fun initView(){
        binding.apply {
            timePicker.setIsAmPm(true)

        }


        binding.search.setOnSlowClickListener {
            // The Calendar round trip turns the picker's Date into milliseconds since epoch, which
            // is the only form the listener accepts.
            val date = Calendar.getInstance()
            date.time = binding.timePicker.date
            currentTime = date.timeInMillis
            listener(currentTime)
            dismiss()
        }
    }
}
