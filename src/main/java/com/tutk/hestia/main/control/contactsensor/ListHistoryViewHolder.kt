/*
 * Binds one history row from a configurable case table. The row's boolean state picks the first
 * Case whose value matches, and that case's drawable and text key are resolved through
 * resourceParser. The time, the date heading and the heading's visibility come from the row's
 * timestamp and isShowTitle flag.
 */
package com.tutk.hestia.main.control.contactsensor

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.parser.ListHistoryParser
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.widget.tk.isVisibility

class ListHistoryViewHolder(
    itemView: View,
    private val resourceParser: ResourceParser,
    private val aCase: Array<ListHistoryParser.Case>
) : RecyclerView.ViewHolder(itemView) {
    private val imageState get() = itemView.findViewById<AppCompatImageView>(R.id.img_state)
    val tvState get() = itemView.findViewById<AppCompatTextView>(R.id.tv_state)
    private val tvTagTime get() = itemView.findViewById<AppCompatTextView>(R.id.tv_tag_time)
    private val tvTime get() = itemView.findViewById<AppCompatTextView>(R.id.tv_time)

    fun onNormalView(item: ListHistoryAdapter.HistoryInfo) {
        val tagTime = FormatUtils.formatSensorTitle(item.time)
        val time = FormatUtils.formatSensorState(item.time)
        // When no case matches, a fresh default Case is used, so the row still binds with whatever
        // that default holds.
        val case = aCase.find { it.value == item.state } ?: ListHistoryParser.Case()
        // If the case has no drawable, the image view is left untouched and keeps whatever it last
        // showed.
        case.drawable?.let {
            imageState?.setImageDrawable(resourceParser.getDrawable(it))
        }
        // The text is always resolved through resourceParser, including for the fallback case.
        tvState?.text = resourceParser.getString(case.text)
        tvTime?.text = time
        tvTagTime?.text = tagTime
        tvTagTime?.isVisibility(item.isShowTitle)
    }
}
