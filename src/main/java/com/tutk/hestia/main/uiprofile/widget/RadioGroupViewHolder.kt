/*
 * Row holder that exposes a row's text and check mark as properties. It looks up the child views
 * on every get and set.
 */
package com.tutk.hestia.main.uiprofile.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

class RadioGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var label: String
        get() = itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        set(label) {
            itemView.findViewById<TextView>(R.id.tv_name).text = label
        }
    var isChecked: Boolean
        get() = itemView.findViewById<ImageView>(R.id.image_check).visibility == View.VISIBLE
        set(checked) {
            // GONE rather than INVISIBLE, so the getter treats only VISIBLE as checked and an
            // unchecked row gives up the icon's space.
            itemView.findViewById<ImageView>(R.id.image_check).visibility =
                if (checked) View.VISIBLE else View.GONE
        }
}
