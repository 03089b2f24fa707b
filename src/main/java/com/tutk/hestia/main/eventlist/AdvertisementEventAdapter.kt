/*
 * Backs an event list that mixes advertisement rows into the events, letting the
 * AdvertisementAdapter base pick between normal and advertisement holders while this class
 * inflates each kind and binds event rows from showList. The same mutable list is handed to the
 * base constructor and changed in place, so clear and notifyDataSetChange act on what the base
 * class sees.
 */
package com.tutk.hestia.main.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.AdvertisementAdapter
import com.tutk.hestia.advertisement.AdvertisementHolder
import com.tutk.hestia.main.eventlist.model.EventInfo

class AdvertisementEventAdapter(private val deviceName: String, private val showList: MutableList<EventInfo>, private val isSelected: (position: Int) -> Boolean, private val onPlayClick: (position: Int) -> Unit)
    : AdvertisementAdapter<EventViewHolder>(showList), UpdateData {


    override fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.holder_event_list, parent, false), onPlayClick)
    }

    override fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // Advertisement rows reuse EventViewHolder with no play callback, so tapping them does
        // nothing.
        return EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.holder_event_advertisemenr, parent, false), null)
    }

    /**
     * Each payload triggers a full rebind rather than a partial update, so three payloads bind the
     * row three times; an empty payload list binds it once.
     */
    override fun onBindViewHolder(holder: EventViewHolder, position: Int, payloads: MutableList<Any>) {
        repeat(payloads.size) {
            onBindViewHolder(holder, position)
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindNormalHolder(holder: EventViewHolder, position: Int) {
        // 1000 is the advertisement view type
        if (getItemViewType(position) == 1000) {
            return
        }
        val listPosition = getNonAdListPosition(position)
        holder.bindNormalHolder(deviceName, showList[listPosition],isSelected(position))
    }

    override fun clear() {
        // The count is read before clearing because afterwards it would be zero and the removal
        // range would be empty.
        val size = itemCount
        showList.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun notifyDataSetChange(newList: List<EventInfo>) {
        showList.clear()
        showList.addAll(newList)
        notifyDataSetChanged()
    }
}
