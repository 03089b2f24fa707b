/*
 * Lists scene types, each row showing an icon, a title and a summary taken from the entry's enum
 * resources. It passes the tapped entry back through the constructor callback. setData turns the
 * given set into a list so that rows have a fixed order. For the mutableSetOf the fragment passes,
 * that order is insertion order.
 */
package com.tutk.hestia.main.scene.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.scene.menu.SceneMenuFragment.SceneMenu
import com.tutk.hestia.widget.setOnSlowAlphaClickListener
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class SceneMenuAdapter(private val clickListener: (SceneMenu) -> Unit) :
    RecyclerView.Adapter<SceneMenuAdapter.ViewHolder>() {
    private var dataSet: List<SceneMenu> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_scene_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataSet.size

    private fun getItem(position: Int): SceneMenu {
        return dataSet[position]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.imgLogo.setImageResource(item.logo)
        holder.tvTitle.text = holder.itemView.context.getString(item.label)
        holder.tvSummary.text = holder.itemView.context.getString(item.summary)
        // The listener captures the item bound here, so a recycled row is re-wired to its new
        // entry on each bind.
        holder.itemView.setOnSlowAlphaClickListener {
            clickListener.invoke(item)
        }
    }

    fun setData(list: Set<SceneMenu>) {
        // toList keeps the set's iteration order, which becomes the row order.
        dataSet = list.toList()
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TkTextView = itemView.findViewById(R.id.tv_title)
        var tvSummary: TkTextView = itemView.findViewById(R.id.tv_summary)
        var imgLogo: TkImageView = itemView.findViewById(R.id.img_logo)
    }
}
