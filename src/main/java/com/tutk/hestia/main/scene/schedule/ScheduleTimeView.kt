/*
 * Shows the repeat, start-time and end-time rows of a schedule and reports taps on them as a
 * ClickType through observerClickListener. Start and end times are kept as epoch milliseconds in
 * each text view's tag and shown as 12-hour clock text. The getters read that tag back and fall
 * back to the current time when no setter has run yet.
 */
package com.tutk.hestia.main.scene.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.tutk.hausetopia.android.databinding.LayoutSceneTimeBinding
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleTimeView @JvmOverloads constructor (context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding = LayoutSceneTimeBinding.inflate(LayoutInflater.from(context), this, true)
    enum class ClickType {
        Repeat,
        StartTime,
        EndTime,
    }

    /**
     * The "hh:mm a" pattern keeps only the time of day in 12-hour form with an AM/PM marker, so
     * 13:05 local shows as "01:05 PM". The date is dropped, and the marker text follows the device
     * locale.
     */
    private fun formatTimeToString(unixTime: Long): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        return dateFormat.format(Date(unixTime))
    }

    /**
     * postValue hands the value to the main thread later, so observers may see only the last of
     * several quick taps.
     */
    var observerClickListener: MutableLiveData<ClickType> = MutableLiveData()

    init {
        binding.layoutRepeat.setOnSlowClickListener {
            observerClickListener.postValue(ClickType.Repeat)
        }
        binding.layoutStartTime.setOnSlowClickListener {
            observerClickListener.postValue(ClickType.StartTime)
        }
        binding.layoutEndTime.setOnSlowClickListener {
            observerClickListener.postValue(ClickType.EndTime)
        }
    }

    fun getRepeatTime(): String {
        return binding.tvRepeat.text.toString()
    }

    fun setRepeatTime(text: String) {
        // A trailing comma is shown as a space
        binding.tvRepeat.text = if(text.endsWith(","))
            "${text.substring(startIndex = 0, endIndex = text.length - 1)} "
        else
            text
        // Visibility is decided from the raw text, so "Mon,Tue," is shown as "Mon,Tue " and still
        // counts as non-empty.
        binding.imgRepeatNext.isVisibility(text.isEmpty())
        binding.tvRepeat.isVisibility(text.isNotEmpty())
    }

    fun getStartTimeText() : String {
        return binding.tvStartTime.text.toString()
    }

    fun getStartTime() : Long {
        // The tag holds the Long that setStartTime stored. Before that it is null, and the current
        // time is returned instead.
        return binding.tvStartTime.tag as Long? ?: System.currentTimeMillis()
    }

    fun setStartTime(unixTime: Long) {
        binding.tvStartTime.tag = unixTime
        binding.tvStartTime.text = formatTimeToString(unixTime)
        // The formatted time is never empty, so this passes false after every call.
        binding.imgStartTimeNext.isVisibility(binding.tvStartTime.text.toString().isEmpty())
    }

    fun getEndTimeText() : String {
        return binding.tvEndTime.text.toString()
    }

    fun getEndTime() : Long {
        return binding.tvEndTime.tag as Long? ?: System.currentTimeMillis()
    }

    fun setEndTime(unixTime: Long) {
        binding.tvEndTime.tag = unixTime
        binding.tvEndTime.text = formatTimeToString(unixTime)
        binding.imgEndTimeNext.isVisibility(binding.tvEndTime.text.toString().isEmpty())
    }

    fun setEndTimeVisible(isVisible: Boolean) {
        binding.layoutEndTime.isVisibility(isVisible)
    }
}
