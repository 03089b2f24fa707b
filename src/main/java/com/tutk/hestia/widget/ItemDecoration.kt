/*
 * Sets per-item spacing for a RecyclerView: getItemOffsets picks a rule by the layout manager's
 * type and writes the gaps into outRect. In a staggered grid, the horizontal gap is shared out by
 * column, and each item gets half of topBottom above and half below. In a linear list, each item
 * gets a leading gap, and the last item gets extra padding after it; in horizontal lists the first
 * item also gets extra padding before it.
 */
package com.tutk.hestia.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemDecoration(
    private val leftRight: Int,
    private val topBottom: Int,
    private val padding: Int
) : RecyclerView.ItemDecoration() {

    /**
     * StaggeredGridLayoutManager is tested first. GridLayoutManager extends LinearLayoutManager,
     * so it falls into the linear branch. Any other manager leaves outRect untouched.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager

        when (layoutManager) {
            is StaggeredGridLayoutManager -> getItemOffsetsOfSG(outRect, viewPosition, layoutManager)
            is LinearLayoutManager -> getItemOffsetsOfLL(outRect, viewPosition, layoutManager)
        }
    }

    private fun getItemOffsetsOfSG(outRect: Rect, viewPosition: Int, layoutManager: StaggeredGridLayoutManager) {
        val spanCount = layoutManager.spanCount
        // gap1 is the horizontal offset each column carries, (spanCount - 1) * leftRight /
        // spanCount. With spanCount 3 and leftRight 30 it is 20, so positions 0, 1 and 2 get
        // (left, right) of (0, 20), (10, 10) and (20, 0).
        val gap1 = ((spanCount - 1) * leftRight).toFloat() / spanCount

        // The column comes from the adapter position: (position + 1) % spanCount of 1 is the first
        // column and 0 the last. With spanCount 1 every item hits 0 and, since gap1 is 0, gets no
        // side gaps.
        when ((viewPosition + 1) % spanCount) {
            0 -> {
                outRect.left = gap1.toInt()
                outRect.right = 0
            }
            1 -> {
                outRect.left = 0
                outRect.right = gap1.toInt()
            }
            else -> {
                val gap2 = gap1 / 2f
                outRect.left = gap2.toInt()
                outRect.right = gap2.toInt()
            }
        }
        // Truncating to Int means an odd topBottom loses a pixel; for example, 5 gives 2 above and
        // 2 below.
        outRect.top = (topBottom / 2f).toInt()
        outRect.bottom = (topBottom / 2f).toInt()
    }

    /**
     * Vertical lists set only top, plus bottom on the last item. Horizontal lists set only left,
     * plus right on the last item.
     */
    private fun getItemOffsetsOfLL(outRect: Rect, viewPosition: Int, layoutManager: LinearLayoutManager) {
        when (layoutManager.orientation) {
            // if orientation is vertical
            LinearLayoutManager.VERTICAL -> {
                // if it's the last
                if (viewPosition == layoutManager.itemCount - 1) {
                    // For example, topBottom 8 and padding 16 give the last item a bottom of 24.
                    outRect.bottom = topBottom + padding
                }
                outRect.top = topBottom
            }
            // if orientation is horizontal
            else -> {
                // if it's the last
                if (viewPosition == layoutManager.itemCount - 1) {
                    outRect.right = leftRight + padding
                }
                if (viewPosition == 0) {
                    // Padding on the first item's left matches the extra right padding given to
                    // the last item.
                    outRect.left = leftRight + padding
                } else {
                    outRect.left = leftRight
                }
            }
        }
    }

}
