/*
 * Shows event rows with no advertisements, binding each EventInfo by position from a read-only
 * list that is swapped whole on every update.
 */
package com.tutk.hestia.main.eventlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.eventlist.model.EventInfo

class EventAdapter(private val deviceName: String, private var showList: List<EventInfo>, private val isSelected: (position: Int) -> Boolean, private val onPlayClick: (position: Int) -> Unit)
    : RecyclerView.Adapter<EventViewHolder>(), UpdateData {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {

        return EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.holder_event_list, parent, false), onPlayClick)
    }

    /**
     * Every payload causes a full rebind, and an empty payload list binds once.
     */
    override fun onBindViewHolder(holder: EventViewHolder, position: Int, payloads: MutableList<Any>) {
        repeat(payloads.size) {
            onBindViewHolder(holder, position)
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bindNormalHolder(deviceName, showList[position], isSelected(position))
    }

    override fun getItemCount(): Int {
        return showList.size
    }

    override fun clear() {
        // The old count is captured before the list is replaced, since the removal notice must
        // cover the rows that existed.
        val size = itemCount
        showList = listOf()
        notifyItemRangeRemoved(0, size)
    }

    override fun notifyDataSetChange(newList: List<EventInfo>) {
        val isEmpty = showList.isEmpty()
        showList = newList
        // Going from empty to 5 events posts an insert of positions 0 to 4, which can animate; any
        // other change forces a full refresh.
        if(isEmpty) {
            notifyItemRangeInserted(0, newList.size)
        } else {
            notifyDataSetChanged()
        }
    }
}
