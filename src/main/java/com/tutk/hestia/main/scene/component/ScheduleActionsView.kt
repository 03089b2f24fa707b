/*
 * Wraps a RecyclerView of selected actions together with a placeholder ScheduleItem, and shows the
 * placeholder only while the list is empty. Every change copies the adapter's data into a fresh
 * ArrayList, edits the copy and passes it through setData, which switches visibility and hands the
 * list to the adapter. Items are keyed by primaryText: an action with empty text is ignored, and a
 * text that is already present is not added twice.
 */
package com.tutk.hestia.main.scene.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.scene.selectionlist.SelectActionAdapter
import com.tutk.hestia.main.scene.selectionlist.SelectActionItem
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible

/**
 * A null context throws at the non-null assertion, before anything is inflated.
 */
class ScheduleActionsView(context: Context?, attrs: AttributeSet?):ConstraintLayout(context!!, attrs) {
    private var rvList: RecyclerView
    private var viewDefault: ScheduleItem
    private val adapter = SelectActionAdapter()

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_action_view,this,true)
        rvList = view.findViewById(R.id.recycler_view)
        viewDefault = view.findViewById(R.id.view_default)
        rvList.adapter = adapter
    }

    fun setItemClickListener(listener: (Triple<String, String, Int>) -> Unit) {
        adapter.clickListener = listener
    }

    fun hasActions(): Boolean = adapter.data.isNotEmpty()

    // This is for modifying item's state
    fun addAction(action: SelectActionItem, index: Int) {
        if (action.primaryText.isEmpty()) {
            return
        }

        // An index of -1 means no existing row is targeted, so the action is appended through the
        // other overload, which also runs the duplicate check.
        if (index == -1) {
            addAction(action)
            return
        }

        // The new ArrayList holds the same item objects the adapter holds, so the texts change in
        // place before setData resubmits the list. An index outside 0 until size throws
        // IndexOutOfBoundsException.
        val data = ArrayList(adapter.data)
        val item = data[index]
        item.primaryText = action.primaryText
        item.secondaryText = action.secondaryText
        item.hint = action.hint
        setData(data)
    }

    fun addAction(action: SelectActionItem) {
        if (action.primaryText.isEmpty()) {
            return
        }

        val data = ArrayList(adapter.data)
        // Duplicates are detected by primaryText alone, so adding "Light on" twice leaves a single
        // row even when the secondary texts differ.
        if (data.any { it.primaryText == action.primaryText }) {
            return
        }
        data.add(action)
        setData(data)
    }

    fun getActionList() = adapter.data

    val defaultButton get() = viewDefault

    /**
     * defaultText only matters when the list is empty. It then becomes the placeholder's title
     * hint, and the placeholder's state text is hidden.
     */
    fun setData(list: ArrayList<SelectActionItem>, defaultText: String = "") {
        when(list.isEmpty()){
            true ->{
                viewDefault.tvTitle.hint = defaultText
                viewDefault.toVisible()
                viewDefault.tvState.toGone()
                rvList.toGone()
                adapter.setData(list)
            }
            false -> {
                viewDefault.toGone()
                rvList.toVisible()
                adapter.setData(list)
            }
        }
    }

    fun setDeleteMode(isDelete: Boolean) {
        adapter.setDeleteMode(isDelete)
    }
}
