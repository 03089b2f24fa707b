/*
 * Binds one scan-result row's name label and forwards row taps to the callback as adapter
 * positions.
 */
package com.tutk.hestia.main.deviceadding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.setOnSlowClickListener

class AddDeviceHolder (itemView: View, onClickDevice: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    val name: TextView = itemView.findViewById<TextView>(R.id.name)!!

    init {
        itemView.setOnSlowClickListener {
            // The position may be -1 when the holder is unbound. The adapter's getOrNull ignores
            // such indexes.
            onClickDevice(adapterPosition)
        }
    }
}
