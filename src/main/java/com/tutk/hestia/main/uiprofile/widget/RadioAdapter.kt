/*
 * Single-choice list adapter. Each row shows one string from items, and only the row whose index
 * equals selectedPosition shows a check mark. Tapping a row moves the selection there and rebinds
 * every row, so only one mark shows.
 */
package com.tutk.hestia.main.uiprofile.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

class RadioAdapter(
    private val context: Context,
    private val items: Array<String>
) : RecyclerView.Adapter<RadioGroupViewHolder>() {
    /**
     * -1 matches no index, so no row is checked until a tap happens or the owner sets a position.
     */
    var selectedPosition: Int = -1
    var enabled: Boolean = true

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RadioGroupViewHolder {
        return RadioGroupViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.holder_radio_settings, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: RadioGroupViewHolder, position: Int) {
        viewHolder.itemView.setOnClickListener {
            // Read when tapped, so the index is the row the holder shows now, not the position
            // captured at bind.
            selectedPosition = viewHolder.adapterPosition
            notifyDataSetChanged()
        }
        viewHolder.label = items[position]
        viewHolder.isChecked = position == selectedPosition
        // A disabled row still takes touches but does not run the click listener, so the selection
        // cannot change.
        viewHolder.itemView.isEnabled = enabled
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
