/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, clears the recycler
 * and notifies the single optional listener, instead of letting the exception escape.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NobugLinearLayoutManager(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This constructor passes no attributes; orientation and reverseLayout are applied after the
     * base constructor has run.
     */
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : this(context, null, 0, 0) {
        this.orientation = orientation
        this.reverseLayout = reverseLayout
    }

    private var onOutOfBoundsListener: OnOutOfBoundsListener? = null

    fun setOnOutOfBoundsListener(onOutOfBoundsListener: OnOutOfBoundsListener) {
        // Setting a listener replaces any earlier one.
        this.onOutOfBoundsListener = onOutOfBoundsListener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The exception is swallowed here, so the caller's layout pass continues as if the
            // layout had finished.
            recycler?.clear()
            onOutOfBoundsListener?.onException()
        }
    }

    interface OnOutOfBoundsListener {
        fun onException()
    }
}
