/*
 * Lists selected actions as rows of primary and secondary text and reports a row tap to
 * clickListener as a Triple of the two texts and the row position. In delete mode each row shows a
 * delete button that removes its item from the held list in place. When the last item goes,
 * clickListener receives empty texts instead.
 */
package com.tutk.hestia.main.scene.selectionlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.setOnSlowAlphaClickListener
import com.tutk.hestia.widget.tk.TkImageButton
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.isVisibility

class SelectActionAdapter : RecyclerView.Adapter<SelectActionAdapter.ViewHolder>() {
    private var messageList = ArrayList<SelectActionItem>()
    var clickListener : ((Triple<String, String, Int>) -> Unit)? = null
    private var isDeleteMode : Boolean = false

    /**
     * The item is looked up at tap time, so the Triple reflects the list's current contents.
     */
    private val innerClickListener: (position: Int) -> Unit = {
        clickListener?.invoke(Triple(messageList[it].primaryText, messageList[it].secondaryText, it))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_action_item, parent, false)
        return ViewHolder(view, innerClickListener)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = messageList[position]
        holder.tvDevice.text = currentItem.primaryText
        holder.tvAction.text = currentItem.secondaryText

        holder.btnDelete.isVisibility(isDeleteMode)
        // Deletes from the held list itself. notifyDataSetChanged rebinds every row, so each
        // button then captures its new position.
        holder.btnDelete.setOnSlowAlphaClickListener {
            messageList.removeAt(position)
            notifyDataSetChanged()
            if(messageList.isEmpty()) {
                // Empty texts signal that the list is now empty; position is the index just
                // removed, for example 0 when the only item is deleted.
                clickListener?.invoke(Triple("", "", position))
            }
        }
    }

    fun setDeleteMode(isDelete : Boolean) {
        isDeleteMode = isDelete
        notifyDataSetChanged()
    }

    fun setData(list: ArrayList<SelectActionItem>) {
        // Keeps the caller's list rather than a copy, so deletes also change the caller's list and
        // the list returned by data.
        messageList = list
        notifyDataSetChanged()
    }

    val data: ArrayList<SelectActionItem>
        get() = messageList

    inner class ViewHolder(itemView: View, innerClickListener: (position: Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        var tvDevice: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_device)
        var tvAction: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_action)
        var btnDelete: TkImageButton = itemView.findViewById<TkImageButton>(R.id.btn_delete)

        init {
            itemView.setOnSlowAlphaClickListener {
                // adapterPosition is read on each tap, because a holder is reused for different
                // rows.
                innerClickListener.invoke(adapterPosition)
            }
        }
    }
}
