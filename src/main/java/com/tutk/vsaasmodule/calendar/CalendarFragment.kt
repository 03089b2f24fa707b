/*
 * Shows a month calendar as a ViewPager of 1000 PagerFragment pages. It starts on the middle page
 * so the user can swipe a long way in both directions, and each page gets its offset from the
 * middle as "distancePager". FRAGMENT_MAP tracks the pages the adapter currently holds. It is
 * filled in getItem and instantiateItem and cleared in destroyItem, and both the header update in
 * onPageSelected and notifyRecordChanged walk it. The listener is handed to a page only when that
 * page is created or reattached, so setOnCalendarListener should be called before pages are made.
 */
package com.tutk.vsaasmodule.calendar

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.util.VsaasLogUtils

import android.widget.ImageView
import android.widget.TextView
import com.tutk.vsaasmodule.widget.VsaasViewPager

import java.util.Locale

class CalendarFragment : Fragment() {
    /**
     * Keyed by pager position. It holds only pages between their creation and destroyItem; with
     * offscreenPageLimit 1 that is normally the current page and its neighbours.
     */
    private val FRAGMENT_MAP: ArrayMap<Int, PagerFragment> = ArrayMap()
    private lateinit var mFragmentPagerAdapter: MyFragmentPagerAdapter
    private var mListener: OnCalendarListener? = null
    /**
     * These getters look the view up again on every access. requireView throws if one is used
     * before onCreateView or after the view is destroyed.
     */
    private val view_pager get() = requireView().findViewById<VsaasViewPager>(R.id.view_pager)!!
    private val tv_date get() = requireView().findViewById<TextView>(R.id.tv_date)!!
    private val image_left get() = requireView().findViewById<ImageView>(R.id.image_left)!!
    private val image_right get() = requireView().findViewById<ImageView>(R.id.image_right)!!

    companion object {
        private const val TAG = "CalendarFragment"
        private const val PAGER_COUNT = 1000
        /**
         * DEFAULT_ITEM is 500, so page 500 has distancePager 0, page 501 has 1 and page 499 has
         * -1.
         */
        private const val DEFAULT_ITEM = PAGER_COUNT / 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vsaas_event_calendar, container, false)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        if (enter) {
            //当前Fragment被显示出来时的动画
            return AnimationUtils.loadAnimation(activity, R.anim.vsaas_top_in_anim)
        } else {
            //当前Fragment被移除时的动画
            return AnimationUtils.loadAnimation(activity, R.anim.vsaas_top_out_anim)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mFragmentPagerAdapter = MyFragmentPagerAdapter(childFragmentManager)
        view_pager.adapter = mFragmentPagerAdapter
        view_pager.addOnPageChangeListener(mPageChangeListener)
        view_pager.offscreenPageLimit = 1
        view_pager.setCanScroll(true)
        view_pager.setShowChangeAnim(false)
        // Jumps to page 500 without a scroll animation. That is the page with distance 0, which
        // matches the header text set just below.
        view_pager.setCurrentItem(DEFAULT_ITEM, false)

        val currentCalendarPager: CalendarPager = CalendarTool.getCurrentCalendarPager()
        // onPageSelected reads only FRAGMENT_MAP, which may not hold the starting page yet, so the
        // first header is built here from CalendarTool. For example, month 3 is padded to "03".
        tv_date.text =
                "${currentCalendarPager.mYear}-${
                    String.format(
                            Locale.getDefault(),
                            "%02d", currentCalendarPager.mMonth
                    )
                }"

        // There is no bounds check here. At position 0 or 999, ViewPager clamps the requested item
        // to the valid range.
        image_left.setOnClickListener { view_pager.currentItem = view_pager.currentItem - 1 }
        image_right.setOnClickListener { view_pager.currentItem = view_pager.currentItem + 1 }
    }

    fun setOnCalendarListener(listener: OnCalendarListener) {
        mListener = listener
    }

    /**
     * For every page held in FRAGMENT_MAP, this re-runs CalendarTool.setRecord on each of its
     * dates and then asks the page to redraw. Pages not in the map are not touched.
     */
    fun notifyRecordChanged() {
        VsaasLogUtils.debug("111111 notifyRecordChanged 1")
        for ((_, calendarFragment) in FRAGMENT_MAP) {
            val calendarPager = calendarFragment.getCalendarPager()
            VsaasLogUtils.debug("111111 notifyRecordChanged 2")
            for (dateInfo in calendarPager.mDataList) {
                CalendarTool.setRecord(dateInfo)
            }
            calendarFragment.notifyChanged()
        }
    }

    private inner class MyFragmentPagerAdapter(fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getItem(position: Int): Fragment {
            VsaasLogUtils.e(TAG, " getItem = $position")
            val bundle = Bundle()
            // Converts the pager position to a month offset. For example, position 502 gives 2 and
            // position 499 gives -1.
            bundle.putInt("distancePager", position - DEFAULT_ITEM)
            val pagerFragment = PagerFragment()
            pagerFragment.arguments = bundle
            pagerFragment.setOnCalendarDateListener(mListener)
            FRAGMENT_MAP[position] = pagerFragment
            return pagerFragment
        }

        /**
         * FragmentStatePagerAdapter can return a fragment it already had, such as one restored
         * after recreation, without calling getItem. That is why the listener and the map entry
         * are set again here.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val obj = super.instantiateItem(container, position)
            (obj as? PagerFragment)?.let {
                it.setOnCalendarDateListener(mListener)
                FRAGMENT_MAP[position] = it
            }
            return obj
        }

        override fun getCount(): Int {
            return PAGER_COUNT
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // Dropping the entry keeps notifyRecordChanged and onPageSelected from reaching a page
            // that has been destroyed.
            FRAGMENT_MAP.remove(position)
        }
    }

    private val mPageChangeListener: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                }

                // If the selected page is not in FRAGMENT_MAP yet, the header keeps its previous
                // text.
                override fun onPageSelected(position: Int) {
                    VsaasLogUtils.e(TAG, " onPageSelected = $position")
                    FRAGMENT_MAP[position]?.let {
                        val calendarPager = it.getCalendarPager()
                        tv_date.text =
                                "${calendarPager.mYear}-${
                                    String.format(
                                            Locale.getDefault(), "%02d", calendarPager.mMonth
                                    )
                                }"
                    }
                }
            }
}
