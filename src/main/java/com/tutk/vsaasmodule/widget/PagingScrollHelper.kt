package com.tutk.vsaasmodule.widget

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a RecyclerView page like a ViewPager: one item per page, snapping to the nearest one, and
 * reports the page it settles on.
 */
class PagingScrollHelper {
    private var mRecyclerView: RecyclerView? = null
    private val mSnapHelper = PagerSnapHelper()
    private var mListener: onPageChangeListener? = null
    /**
     * -1 means no page yet, so the first settle is always reported.
     */
    private var mCurrentPage = -1

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Reports only once scrolling has stopped and the snap has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) notifyPage()
        }
    }

    fun setUpRecycleView(recyclerView: RecyclerView) {
        // Detaches from the previous RecyclerView so pages are not reported for two views.
        mRecyclerView?.removeOnScrollListener(mScrollListener)
        mRecyclerView = recyclerView
        mSnapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(mScrollListener)
    }

    fun setOnPageChangeListener(listener: onPageChangeListener) {
        mListener = listener
    }

    /** Called after the layout manager is set or changed, so that paging starts from the first page. */
    fun updateLayoutManger() {
        mCurrentPage = -1
    }

    fun scrollToPosition(position: Int) {
        mRecyclerView?.scrollToPosition(position)
        // Set before notifying, so the idle that follows is not reported a second time for the
        // same page.
        mCurrentPage = position
        mListener?.onPageChange(position)
    }

    /** The page last settled on or scrolled to; -1 before any. */
    fun getPageIndex(): Int = mCurrentPage

    private fun notifyPage() {
        val layoutManager = mRecyclerView?.layoutManager ?: return
        val view = mSnapHelper.findSnapView(layoutManager) ?: return
        val page = layoutManager.getPosition(view)
        // Only a change of page is reported.
        if (page != mCurrentPage) {
            mCurrentPage = page
            mListener?.onPageChange(page)
        }
    }

    interface onPageChangeListener {
        fun onPageChange(index: Int)
    }
}
