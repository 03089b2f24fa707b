/*
 * Shows a list of SelectItem rows in a RecyclerView, each with a title, a check image and, on the
 * brightness row, a slider. A row click goes from ViewHolder through the shared OnClicker into
 * onInnerSingleClicker, which passes the item to clicker, updates the state flags in dataSet and
 * redraws every row. Setting data swaps in the list and records each item's state in restoreState,
 * so restoreState() can copy those flags back later. The slider value is written to the item's
 * brightness only when the user lets go.
 */
package com.tutk.hestia.main.scene.selectionlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener

/**
 * isSingle picks how a click changes the state flags; clicker gets the tapped item before any flag
 * changes.
 */
class SelectAdapter<T>(val isSingle: Boolean = false, val clicker:(item:SelectItem<T>) -> Unit) : RecyclerView.Adapter<SelectAdapter<T>.ViewHolder>() {
    private var dataSet: ArrayList<SelectItem<T>> = ArrayList()
    private val onInnerSingleClicker = object : OnClicker {
        override fun onClick(position: Int) {
            val data: SelectItem<T> = dataSet[position]
            clicker(data)
            if(isSingle) {
                dataSet[position].state = !dataSet[position].state
            } else {
                // Matches by title, so every item with the clicked title is marked and all others
                // are cleared.
                dataSet.forEach { it.state = it.title == data.title }
            }
            // Redraws all rows, since a click can change the flag of any row.
            notifyItemRangeChanged(0, itemCount)
        }
    }
    /**
     * State flags saved by the data setter, in the same index order as dataSet.
     */
    private val restoreState: ArrayList<Boolean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_select_item, parent, false)
        return ViewHolder(view, onInnerSingleClicker)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    fun restoreState() {
        // Copies saved flags back by index; saved [true, false] sets item 0 on and item 1 off.
        restoreState.forEachIndexed { index, state ->
            dataSet[index].state = state
        }
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataSet[position]
        holder.title.text = data.title
        holder.selectImage.isVisibility(data.state)
        // Only the row whose title is exactly "Adjust brightness" shows or hides its slider panel
        // with its state.
        if(holder.title.text == "Adjust brightness") {
            holder.layoutBrightness.isVisibility(data.state)
        }
        // A fresh listener on each bind makes the slider write to the item now bound to this
        // holder.
        holder.seekBarBrightness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // A null seekBar stores 0.
                data.brightness = seekBar?.progress ?: 0
            }
        })
    }

    inner class ViewHolder(itemView: View, listener: OnClicker) : RecyclerView.ViewHolder(itemView) {
        var title: TkTextView = itemView.findViewById(R.id.tv_title)
        var selectImage: TkImageView = itemView.findViewById(R.id.img_select)
        var layoutBrightness: ConstraintLayout = itemView.findViewById(R.id.layout_brightness)
        var seekBarBrightness: AppCompatSeekBar = itemView.findViewById(R.id.seek_bar_brightness)

        init {
            // The listener is set once per holder, and bindingAdapterPosition is read at click
            // time so the position matches the current binding.
            itemView.setOnSlowClickListener {
                listener.onClick(bindingAdapterPosition)
            }
        }
    }

    /**
     * The getter hands out the live list, so changes to it affect the adapter.
     */
    var data: ArrayList<SelectItem<T>>
        get() = dataSet
        set(list) {
            dataSet = list
            list.forEach {
                restoreState.add(it.state)
            }

            notifyItemRangeChanged(0, itemCount)
        }

    interface OnClicker {
        fun onClick(position: Int)
    }

}
