/*
 * Shows ShortcutType entries as clickable rows, each with the entry's string resource as its title
 * and its drawable as its logo. The owner supplies the entries through setData and receives the
 * tapped entry through the constructor callback.
 */
package com.tutk.hestia.main.scene.shortcut

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.setOnSlowAlphaClickListener
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class ShortcutMenuAdapter(private val clickListener: (ShortcutMenuFragment.ShortcutType) -> Unit) :
    RecyclerView.Adapter<ShortcutMenuAdapter.ViewHolder>() {

    /**
     * A private copy of the entries, so later changes to the caller's list only appear after
     * setData is called again.
     */
    private val dataSet = ArrayList<ShortcutMenuFragment.ShortcutType>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TkTextView = itemView.findViewById(R.id.tv_title)
        var logo: TkImageView = itemView.findViewById(R.id.img_logo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_shortcut_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataSet[position]
        holder.title.text = holder.itemView.context.getString(data.resId)
        holder.logo.setImageResource(data.logo)

        // The listener captures the entry bound at this position, so a recycled row reports the
        // entry it was last bound to.
        holder.itemView.setOnSlowAlphaClickListener {
            clickListener.invoke(data)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<ShortcutMenuFragment.ShortcutType>) {
        dataSet.clear()
        dataSet.addAll(list)
        // Redraws every row because the whole list has just been replaced.
        notifyDataSetChanged()
    }
}
