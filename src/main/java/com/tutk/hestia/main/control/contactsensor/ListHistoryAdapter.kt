/*
 * Turns (state, timestamp) pairs into history rows whose icon and text come from a parsed case
 * table rather than fixed resources. setData replaces the rows, flags date headings through
 * addTitle and redraws the list. onCreateViewHolder hands the same aCase array and resourceParser
 * to every ListHistoryViewHolder, which resolves each row's look when it is bound.
 */
package com.tutk.hestia.main.control.contactsensor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.parser.ListHistoryParser
import com.tutk.hestia.utils.FormatUtils

class ListHistoryAdapter(
    private val aCase: Array<ListHistoryParser.Case>,
    private val resourceParser: ResourceParser,
    onClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One display row: state selects the case, time feeds both the heading and the time text, and
     * isShowTitle marks the first row under a heading.
     */
    class HistoryInfo(val state: Boolean, var isShowTitle: Boolean, val time: Long)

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
     * Compares each row's formatted title with the previous row's without sorting, so only
     * adjacent matches are grouped. For titles A, A, B, A the flags are true, false, true, true,
     * and the first row is flagged unless its title is empty.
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_sensor_history_item, parent, false)
        // Every holder shares this adapter's aCase array and resourceParser and uses them on each
        // bind to map a state to an icon and a text.
        return ListHistoryViewHolder(view, resourceParser, aCase)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // dataSet and getItemCount move together, since setData rebuilds the list before
        // notifying.
        val item = dataSet[position]
        val tagTime = FormatUtils.formatSensorTitle(item.time)
        if (holder is ListHistoryViewHolder) {
            holder.onNormalView(item)
        }
        titleTime = tagTime
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
