/*
 * Shows shortcuts in a RecyclerView and reports which one was tapped. The adapter keeps its own
 * copy of the rows and gives every view holder one position-based callback. That callback looks
 * the row up in the copy when the tap happens, so a tap resolves against the list most recently
 * passed to setData.
 */
package com.tutk.hestia.main.scene.list.shortcut

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

class ShortcutListAdapter(private val clickListener: (RuleShortcutList.ShortcutInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataSet = ArrayList<RuleShortcutList.ShortcutInfo>()
    /**
     * All holders share this one lambda, and it indexes dataSet when invoked rather than when a
     * holder is bound.
     */
    private val clicker: (Int) -> Unit = { clickListener.invoke(dataSet[it]) }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_shortcut_list_item, parent, false)
        return ShortcutViewHolder(view, clicker)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ShortcutViewHolder is created in onCreateViewHolder, so this check passes for every
        // row.
        if (holder is ShortcutViewHolder) {
            val info = dataSet[position]
            holder.onNormalView(info)
        }
    }

    fun setData(list: ArrayList<RuleShortcutList.ShortcutInfo>) {
        dataSet.clear()
        dataSet.addAll(list)
        // The new list may be longer or shorter than the one shown, so every row is reported
        // changed.
        notifyDataSetChanged()
    }
}
