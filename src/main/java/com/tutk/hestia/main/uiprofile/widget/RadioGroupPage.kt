/*
 * Full-page single-choice picker. It attaches a titled screen to itself and fills the vertical
 * list with a RadioAdapter seeded with the given selection. The left button calls onExit, and
 * selectedPosition reports the choice by reading the adapter each time it is asked.
 */
package com.tutk.hestia.main.uiprofile.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageButton

class RadioGroupPage(
    context: Context,
    title: String,
    items: Array<String>,
    selectedPosition: Int,
    onExit: () -> Unit
) : ConstraintLayout(context) {
    private val layout: View
    private lateinit var radioAdapter: RadioAdapter

    init {
        // With this as the root the inflated screen is attached here, and the returned view is
        // this layout itself.
        layout = inflate(context, R.layout.activity_radio_group, this)
        layout.findViewById<TextView>(R.id.tv_title).text = title
        layout.findViewById<TkImageButton>(R.id.btn_left).setOnClickListener { onExit() }

        val recyclerView = layout.findViewById<RecyclerView>(R.id.recycler_view)
        radioAdapter = RadioAdapter(context, items).also {
            // Seeded before the adapter is attached, so the first bind already shows the passed
            // row checked. An index outside items, such as -1, checks no row.
            it.selectedPosition = selectedPosition
        }

        recyclerView.adapter = radioAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Goes to the adapter on every read, so it reflects taps made after construction.
     */
    val selectedPosition: Int
        get() {
            return radioAdapter.selectedPosition
        }

    /**
     * Stores the flag and rebinds the rows, so rows already on screen take it at once.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        radioAdapter.apply {
            this.enabled = enabled
            notifyDataSetChanged()
        }
    }
}
