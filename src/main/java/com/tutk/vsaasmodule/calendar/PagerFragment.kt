/*
 * Shows one calendar page as a seven-column grid of DateInfo cells. onActivityCreated reads the
 * page offset argument, gets that page from CalendarTool and passes its list to a CalendarAdapter.
 * Item clicks go to the listener set through setOnCalendarDateListener. getCalendarPager and
 * notifyChanged read lateinit fields set in onActivityCreated, so calling them earlier throws.
 */
package com.tutk.vsaasmodule.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.vsaasmodule.R

class PagerFragment : Fragment() {
    private lateinit var mCalendarPager: CalendarPager
    private lateinit var mAdapter: CalendarAdapter
    private var mOnCalendarListener: OnCalendarListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vsaas_fragment_event_calendar, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireArguments throws if no bundle was set, and a missing key gives 0.
        val distancePager: Int = requireArguments().getInt("distancePager")
        mCalendarPager = CalendarTool.getCalenderPager(distancePager)
        val dataList: ArrayList<DateInfo> = mCalendarPager.mDataList
        // Six rows share 80% of the search window height
        val itemHeight: Float = resources.getDimension(R.dimen.vsaas_event_search_window_height) * 0.8f / 6.0f
        mAdapter = CalendarAdapter(requireContext(), dataList).apply {
            // For example, a 500px height gives 500 * 0.8 / 6 ≈ 66.67, which toInt truncates to
            // 66.
            setItemHeight(itemHeight.toInt())
            setOnItemListener(object : CalendarAdapter.OnItemListener{
                override fun onItemClick(dateInfo: DateInfo) {
                    // Clicks are dropped when no listener has been set or after null was passed.
                    mOnCalendarListener?.onDateItemClick(dateInfo)
                }
            })
        }
        (requireView().findViewById<View>(R.id.recycler_view) as RecyclerView).layoutManager =
            StaggeredGridLayoutManager(7, RecyclerView.VERTICAL)
        (requireView().findViewById<View>(R.id.recycler_view) as RecyclerView).adapter = mAdapter
    }

    fun getCalendarPager(): CalendarPager {
        return mCalendarPager
    }

    /**
     * Rebinds every cell, for example after DateInfo flags in the shared list change.
     */
    fun notifyChanged() {
        mAdapter.notifyDataSetChanged()
    }

    fun setOnCalendarDateListener(listener: OnCalendarListener?) {
        mOnCalendarListener = listener
    }
}
