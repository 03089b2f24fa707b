/*
 * Feeds a RecyclerView with contact sensor history rows built from (state, timestamp) pairs.
 * setData clears the rows and rebuilds them through addTitle, which marks where a date heading
 * belongs, then redraws the whole list. Every row is inflated from the same sensor history item
 * layout and bound by ContactSensorViewHolder.
 */
package com.tutk.hestia.main.control.contactsensor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.FormatUtils

@Deprecated("Deprecated at 2022.08.04")
class ControlHistoryAdapter(
    onClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One display row: state and time come straight from the input pair, and isShowTitle is set by
     * addTitle.
     */
    class HistoryInfo(val state: Boolean, var isShowTitle: Boolean, val time: Long)

    private val clicker: (Int) -> Unit = {}
    private var titleTime = ""
    private val dataSet = arrayListOf<HistoryInfo>()

    fun setData(data: ArrayList<Pair<Boolean, Long>>) {
        dataSet.clear()
        addTitle(data)
        // The new list may be longer or shorter than the one shown, so every row is reported
        // changed.
        notifyDataSetChanged()
    }

    /**
     * Keeps the input order and flags a row when its formatted title differs from the row just
     * before it, so only consecutive equal titles share a heading. Titles A, A, B, A give true,
     * false, true, true.
     */
    private fun addTitle(data: ArrayList<Pair<Boolean, Long>>) {
        var oldTitle = ""
        data.forEach {
            if (oldTitle !=
                FormatUtils.formatSensorTitle(it.second)
            ) {
                dataSet.add(HistoryInfo(it.first, true, it.second))
            } else {
                dataSet.add(HistoryInfo(it.first, false, it.second))
            }
            oldTitle = FormatUtils.formatSensorTitle(it.second)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every position uses the same layout and holder type, so viewType is not consulted.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_sensor_history_item, parent, false)
        return ContactSensorViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position indexes dataSet directly; it stays in range because getItemCount reports
        // dataSet.size and setData notifies after each rebuild.
        val item = dataSet[position]
        val tagTime = FormatUtils.formatSensorTitle(item.time)
        if (holder is ContactSensorViewHolder) {
            holder.onNormalView(item)
        }
        titleTime = tagTime
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
