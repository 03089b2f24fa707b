/*
 * Extends RecyclerView with a load-more callback. setLoadMoreListener attaches a scroll listener
 * that checks whether the list is near its end when a scroll settles or stops, and calls
 * onLoadMore if it is. The isBottom flag links the scroll states so that the callback fires at
 * most once per scroll gesture.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class LoadMoreRecyclerView : RecyclerView {

    /**
     * 用于判斷是否滑到最後一個item的標誌
     */
    private var isBottom = false

    /**
     * Only the first call to setLoadMoreListener adds a scroll listener; later calls, even with a
     * different lambda, are ignored.
     */
    private var isInitLoadMore = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setLoadMoreListener(onLoadMore: () -> Unit) {
        if (!isInitLoadMore) {
            isInitLoadMore = true
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            // A new drag clears the flag, so the next settle or stop can trigger
                            // loading again.
                            isBottom = false
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            if (!isBottom) {
                                checkIsBottom(recyclerView)
                            }
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            if (!isBottom) {
                                checkIsBottom(recyclerView)
                            } else {
                                // The flag was set while settling, so loading was already
                                // requested for this gesture; it is only reset here.
                                isBottom = false
                            }
                        }
                    }
                }

                /**
                 * 剩餘可滾動距離不超過可見高度的0.6倍時視為到底,並回調加載更多
                 * @param recyclerView
                 */
                private fun checkIsBottom(recyclerView: RecyclerView) {
                    // Only vertical scrolling is measured. Example: extent 1000, offset 3500 and
                    // range 5000 give 1600 + 3500 = 5100 >= 5000, which counts as the bottom;
                    // offset 3300 gives 4900 and does not.
                    isBottom = (recyclerView.computeVerticalScrollExtent() * 1.6 + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange())

                    if (isBottom) {
                        onLoadMore()
                    }
                }
            })
        }
    }
}
