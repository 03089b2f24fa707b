/*
 * Binds one contact sensor history row: the formatted time, the state text, the date heading and
 * its visibility, and the state circle background. The views are looked up by id on each property
 * access rather than cached, and the safe calls skip any view the inflated layout lacks.
 */
package com.tutk.hestia.main.control.contactsensor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.isVisibility

@Deprecated("Deprecated at 2022.08.04")
class ContactSensorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageState get() = itemView.findViewById<TkImageView>(R.id.img_state)
    val tvState get() = itemView.findViewById<TkTextView>(R.id.tv_state)

    private val tvTagTime get() = itemView.findViewById<TkTextView>(R.id.tv_tag_time)
    private val tvTime get() = itemView.findViewById<TkTextView>(R.id.tv_time)

    fun onNormalView(item: ControlHistoryAdapter.HistoryInfo) {
        val tagTime = FormatUtils.formatSensorTitle(item.time)
        val time = FormatUtils.formatSensorState(item.time)
        tvTime?.text = time
        // A true state shows the history "off" string and the close circle, and false shows the
        // "on" string and the open circle.
        tvState?.text =
            itemView.context.getString(if (item.state) R.string.text_sensor_history_off else R.string.text_sensor_history_on)
        tvTagTime?.text = tagTime
        // The heading shows only where the adapter set isShowTitle, which is the first row of each
        // run of rows with the same formatted title.
        tvTagTime?.isVisibility(item.isShowTitle)
        imageState?.setBackgroundResource(
            if (item.state) {
                R.drawable.bg_circle_close
            } else {
                R.drawable.bg_circle_open

            }
        )
    }
}
