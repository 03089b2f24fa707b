/*
 * Shows the cloud events recorded by the user's devices as a list, and plays a chosen event in an
 * embedded player above that list. The presenter owns the event list and the current filter. The
 * view callbacks below switch between the loading, empty-state and list layouts, and most of them
 * post their work to the UI thread through the presenter. Play state is shared through
 * mIsShowEventPlayFragment, mPlayPos and mListPos. startPlay sets them, switches the toolbar to
 * play mode and shows the player, and onStopPlay reverses all of this. The toolbar's right button
 * toggles a calendar whose day click searches that day, and the title toggles a device filter
 * list. resetRecyclerViewParams must run after every play-state change so the list re-anchors and
 * its trailing spacer resizes.
 */
package com.tutk.vsaasmodule.activity.events

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.plan.VsaasPlanActivity
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionActivity
import com.tutk.vsaasmodule.advertisement.AdvertisementAdapter
import com.tutk.vsaasmodule.advertisement.AdvertisementHolder
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasFragment
import com.tutk.vsaasmodule.calendar.CalendarFragment
import com.tutk.vsaasmodule.calendar.CalendarTool
import com.tutk.vsaasmodule.calendar.DateInfo
import com.tutk.vsaasmodule.calendar.OnCalendarListener
import com.tutk.vsaasmodule.util.StoragePathUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils
import com.tutk.vsaasmodule.widget.VsaasButton
import com.tutk.vsaasmodule.widget.VsaasImageView
import com.tutk.vsaasmodule.widget.VsaasTextView

import java.util.Calendar

/**
 * Event
 *
 */
class VsaasEventFragment : VsaasFragment<VsaasContract.IEventView, VsaasEventPresenter>(), VsaasContract.IEventView {
    /**
     * Adapter over the presenter's event list. It is created in initAdapter, and reading it before
     * that throws.
     */
    lateinit var mEventAdapter: EventAdapter
    /**
     * Player fragment, found or created in initFragment. It stays hidden until startPlay shows it.
     */
    var mEventPlayFragment: VsaasEventPlayFragment? = null
    /**
     * True while the player is shown. It decides the toolbar mode, where the list is anchored, and
     * whether exitFullPlay stops play.
     */
    var mIsShowEventPlayFragment = false
    /**
     * Height in pixels given to the trailing spacer row. It is reset to 0 whenever the player is
     * hidden.
     */
    private var mValidItemHeight = 0
    /**
     * Adapter position of the row being played. Each row's bind position is compared with it to
     * show the playing label, and -1 means no row is playing.
     */
    var mPlayPos = -1
    /**
     * Index into the presenter list of the last started event. startPlay(-1, ...) steps back one
     * from this index.
     */
    var mListPos = -1
    private var mCalendarFragment: CalendarFragment? = null
    /**
     * Read once in initView. It is true only when the system is set to 24-hour time, and it picks
     * the time pattern for each row.
     */
    private var systemTime_12_24 = true

    override fun initPresenter(): VsaasEventPresenter {
        return VsaasEventPresenter()
    }

    override fun onLayout(): Int {
        return R.layout.vsaas_activity_event
    }

    /**
     * Wires the toolbar, the hidden player and calendar fragments, the device filter and the
     * empty-state buttons. The device layout's own selected header is hidden; the toolbar title
     * opens and closes its list instead.
     */
    override fun initView() {
        initEventsToolbar()
        initFragment()
        systemTime_12_24 = getSystemTime_12_24()
        requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!
            .findViewById<ConstraintLayout>(R.id.layout_selected)!!.visibility = View.GONE
        requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!.setAnimSelf(true)
        requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!.setSelectListener(object :
            VsaasDeviceSelectedLayout.SelectListener {
            // Choosing a device clears the title's selected flag, so the next title tap opens the
            // list again. It then filters events by that UDID.
            override fun onSelect(udid: String) {
                getVsaasBar().tv_title.isSelected = false
                mPresenter?.filterEvent(udid)
            }

            // The name is stored in the presenter so that initEventsToolbar and resetFilterName
            // can show it later.
            override fun onSelectName(name: String) {
                getVsaasBar().tv_title.text = name
                mPresenter?.filterName = name
            }
        })
        // A non-empty plan list opens the plan screen; otherwise the subscription screen opens.
        // Both use request code 1001, so onActivityResult searches again when either screen
        // returns RESULT_OK.
        requireView().findViewById<VsaasButton>(R.id.btn_buy)!!.setOnClickListener {
            if (VsaasInstance.planList.size > 0) {
                val i = Intent(activity, VsaasPlanActivity::class.java)
                startActivityForResult(i, 1001)
            } else {
                val i = Intent(activity, VsaasSubscriptionActivity::class.java)
                startActivityForResult(i, 1001)
            }
        }
        // Tapping the timeout image runs the search again.
        requireView().findViewById<VsaasImageView>(R.id.image_connection_fail)!!.setOnClickListener {
            mPresenter!!.searchEvent()
        }
        // The dim overlay is made clickable so taps stop at it instead of reaching the views
        // beneath. A tap on it closes the calendar.
        requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.isClickable = true
        requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.isEnabled = true
        requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.isFocusable = true
        requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.setOnClickListener {
            dismissCalendarWindow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VsaasLogUtils.i(TAG, " VsaasEventFragment onActivityResult requestCode :$requestCode  ,resultCode:$resultCode")
        // Any other request code, or a cancelled result, leaves the list unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mPresenter!!.searchEvent()
        }
    }

    /**
     * Puts the toolbar in list mode: the title is centred and pinned to the parent's bottom, the
     * settings button sits on the left, the calendar toggle sits on the right, and the subtitle is
     * hidden. initPlayToolbar moves these same views for play mode, so this must run again when
     * play stops to undo its constraints and listeners.
     */
    fun initEventsToolbar() {
        val params = getVsaasBar().tv_title.layoutParams as ConstraintLayout.LayoutParams
        // Pinning the bottom to the parent and unsetting bottomToTop removes the anchoring to the
        // subtitle that initPlayToolbar adds.
        params.bottomToBottom = ConstraintSet.PARENT_ID
        params.bottomToTop = ConstraintSet.UNSET
        params.horizontalBias = 0.5f
        getVsaasBar().tv_title.layoutParams = params
        getVsaasBar().tv_title.visibility = View.VISIBLE
        val filterName = mPresenter?.filterName
        getVsaasBar().tv_title.text = filterName
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))
        // The filter arrow appears only when the filter name is non-empty and a context is
        // attached.
        getVsaasBar().tv_title.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (TextUtils.isEmpty(filterName) || context == null) null else context!!.getDrawable(R.drawable.vsaas_btn_filter),
            null
        )
        getVsaasBar().tv_title.isSelected = false
        // The title's selected flag mirrors whether the device list is open, and each tap flips it
        // after acting. Example: with the flag false, a tap calls showList and sets the flag true;
        // the next tap calls dismissRecyclerView and sets it false.
        getVsaasBar().tv_title.setOnClickListener {
            if (getVsaasBar().tv_title.isSelected) {
                requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!.dismissRecyclerView()
            } else {
                requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!.showList()
            }
            getVsaasBar().tv_title.isSelected = !getVsaasBar().tv_title.isSelected
        }

        val params1 = getVsaasBar().btn_left.layoutParams as ConstraintLayout.LayoutParams
        params1.horizontalBias = 0.05f
        getVsaasBar().btn_left.layoutParams = params1
        getVsaasBar().btn_left.visibility = View.VISIBLE
        getVsaasBar().btn_left.background = resources.getDrawable(R.drawable.vsaas_btn_setting_plan)
        // Delegates to the buy button's handler, so this button chooses between the plan and
        // subscription screens in the same way.
        getVsaasBar().btn_left.setOnClickListener {
            requireView().findViewById<VsaasButton>(R.id.btn_buy)!!.callOnClick()
        }

        val params2 = getVsaasBar().btn_right.layoutParams as ConstraintLayout.LayoutParams
        params2.horizontalBias = 0.95f
        getVsaasBar().btn_right.layoutParams = params2
        getVsaasBar().btn_right.visibility = View.VISIBLE
        getVsaasBar().btn_right.background = resources.getDrawable(R.drawable.vsaas_btn_calendar)
        // showCalendarWindow sets isSelected and dismissCalendarWindow clears it, so the flag
        // tracks whether the calendar is open.
        getVsaasBar().btn_right.setOnClickListener {
            if (getVsaasBar().btn_right.isSelected) {
                //dismiss
                dismissCalendarWindow()
            } else {
                //show
                showCalendarWindow()
            }
        }
        getVsaasBar().tv_sub_title.visibility = View.GONE
    }

    /**
     * Puts the toolbar in play mode. The title moves left and shows the event name, and the event
     * time appears in a subtitle beneath it. The left button is hidden and the right button
     * becomes cancel, which exits play. The title's click listener is removed, so the device list
     * cannot be opened while an event plays.
     */
    fun initPlayToolbar() {
        val params = getVsaasBar().tv_title.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToBottom = ConstraintSet.UNSET
        // The title's bottom is anchored to the subtitle, and further down the subtitle's top is
        // anchored to the title. Together these stack the two texts vertically.
        params.bottomToTop = getVsaasBar().tv_sub_title.id
        params.horizontalBias = 0.1f
        getVsaasBar().tv_title.layoutParams = params
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = mEventPlayFragment?.getPlayName()
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))
        getVsaasBar().tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        getVsaasBar().tv_title.setOnClickListener(null)

        getVsaasBar().btn_left.visibility = View.GONE

        val params2 = getVsaasBar().btn_right.layoutParams as ConstraintLayout.LayoutParams
        params2.horizontalBias = 0.95f
        getVsaasBar().btn_right.layoutParams = params2
        getVsaasBar().btn_right.visibility = View.VISIBLE
        getVsaasBar().btn_right.background = resources.getDrawable(R.drawable.vsaas_btn_cancel)
        getVsaasBar().btn_right.setOnClickListener {
            mEventPlayFragment?.exitPlay()
        }

        val params3 = getVsaasBar().tv_sub_title.layoutParams as ConstraintLayout.LayoutParams
        params3.topToBottom = getVsaasBar().tv_title.id
        params3.topToTop = ConstraintSet.UNSET
        params3.leftToLeft = getVsaasBar().tv_title.id
        params3.rightToRight = ConstraintSet.UNSET
        getVsaasBar().tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        getVsaasBar().tv_sub_title.layoutParams = params3
        getVsaasBar().tv_sub_title.visibility = View.VISIBLE
        getVsaasBar().tv_sub_title.text = mEventPlayFragment?.getPlayTime()
        getVsaasBar().tv_sub_title.setTextColor(resources.getColor(R.color.vsaas_black))
    }

    /**
     * Reuses fragments that the fragment manager already holds in these containers. New ones are
     * added hidden and are shown only on demand, and every fragment gets its listener. A single
     * transaction adds both.
     */
    private fun initFragment() {
        // The fragment manager is forced non-null, so this call must happen while the fragment is
        // attached.
        val transaction = fragmentManager!!.beginTransaction()
        mEventPlayFragment =
            fragmentManager!!.findFragmentById(R.id.layout_video_ctrl) as VsaasEventPlayFragment?
        if (mEventPlayFragment == null) {
            mEventPlayFragment = VsaasEventPlayFragment()
            transaction.add(R.id.layout_video_ctrl, mEventPlayFragment!!)
            transaction.hide(mEventPlayFragment!!)
        }
        mEventPlayFragment!!.setEventViewClickListener(mEventViewClickListener)
        mCalendarFragment =
            fragmentManager!!.findFragmentById(R.id.layout_calendar) as CalendarFragment?
        if (mCalendarFragment == null) {
            mCalendarFragment = CalendarFragment()
            transaction.add(R.id.layout_calendar, mCalendarFragment!!)
            transaction.hide(mCalendarFragment!!)
        }
        mCalendarFragment!!.setOnCalendarListener(mCalendarListener)
        // commitAllowingStateLoss lets this run even after the state has been saved, at the cost
        // of the change being dropped if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * A one-column vertical StaggeredGridLayoutManager is used. Its scrollToPositionWithOffset is
     * what addValidItem calls.
     */
    override fun initAdapter() {
        mEventAdapter = EventAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter =
            mEventAdapter
    }

    /**
     * Shows the spinner and hides all three state layouts. Unlike the callbacks below, it changes
     * the views directly instead of posting to the UI thread.
     */
    override fun startSearch() {
        requireView().findViewById<ProgressBar>(R.id.layout_loading)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_timeout)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!.visibility =
            View.GONE
        resetRecyclerViewParams()
    }

    override fun notifyTimeout() {
        // Posted through the presenter so the view changes run on the UI thread.
        mPresenter?.runOnUiThread {
            requireView().findViewById<ProgressBar>(R.id.layout_loading)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_timeout)!!.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!.visibility =
                View.GONE
            resetRecyclerViewParams()
        }
    }

    override fun finishLoadMore() {
        mPresenter?.runOnUiThread {
            VsaasLogUtils.i(
                TAG,
                " finishLoadMore " + mPresenter!!.getFilterUDID()
            )
            // The calendar tool receives the current filter UDID before the calendar refreshes its
            // record marks.
            CalendarTool.setSearchUdid(mPresenter!!.getFilterUDID())
            mCalendarFragment?.notifyRecordChanged()
        }
    }

    /**
     * Chooses one of four states. When there are events, the list shows. When there are none, one
     * of three layouts shows: no subscription when there is no activated plan, no video when the
     * plan has devices, and no device bound when the plan's device list is empty. Of the three
     * empty states, only no video keeps the calendar button enabled.
     */
    override fun notifyDataSetChanged(hasEvent: Boolean) {
        mPresenter?.runOnUiThread {
            requireView().findViewById<ProgressBar>(R.id.layout_loading)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_timeout)!!.visibility = View.GONE
            if (hasEvent) {
                requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!
                    .visibility = View.GONE
                getVsaasBar().btn_right.isEnabled = true
            } else {
                // Example: an activated plan with two devices and no events shows the no-video
                // layout, and the calendar stays usable.
                val plan = VsaasInstance.getActivatedPlan()
                if (plan == null) {
                    //No Subscription
                    requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!
                        .visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility =
                        View.GONE
                    getVsaasBar().btn_right.isEnabled = false

                    requireView().findViewById<VsaasTextView>(R.id.tv_tips_subscription)!!.text =
                        getString(R.string.vsaas_tips_no_subscription)
                    requireView().findViewById<VsaasButton>(R.id.btn_buy)!!.text =
                        getString(R.string.vsaas_tips_buy_now)
                } else if (plan.devices.isNotEmpty()) {
                    //No Video
                    requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility =
                        View.VISIBLE
                    getVsaasBar().btn_right.isEnabled = true
                } else {
                    //No Device Bind
                    requireView().findViewById<LinearLayout>(R.id.layout_no_subscription)!!
                        .visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_no_video)!!.visibility =
                        View.GONE
                    requireView().findViewById<VsaasTextView>(R.id.tv_tips_subscription)!!.text =
                        getString(R.string.vsaas_tips_subscription_no_device)
                    requireView().findViewById<VsaasButton>(R.id.btn_buy)!!.text =
                        getString(R.string.vsaas_tips_aks_bind_subscription)
                    getVsaasBar().btn_right.isEnabled = false
                }
            }
            resetRecyclerViewParams()
            mEventAdapter.notifyDataSetChanged()
            requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!
                .notifyDataSetChanged(mPresenter?.getFilterUDID() ?: "")
            // The player receives the same event list that the adapter shows.
            mEventPlayFragment?.initZoomRecordList(mPresenter?.list)
        }
    }

    override fun notifyThumbnailChanged(timestamp: String) {
        // A linear search by timestamp text, run on the calling thread; only the row refresh is
        // posted. A timestamp that is not in the list changes nothing.
        val position = mPresenter!!.list.indexOfFirst { eventInfo ->
            eventInfo.mTimestamp.toString() == timestamp
        }
        if (position >= 0) {
            mPresenter?.runOnUiThread {
                // List indices and adapter positions can differ, so getHolderPosition maps the
                // index before the row is refreshed.
                mEventAdapter.notifyItemChanged(mEventAdapter.getHolderPosition(position))
            }
        }
    }

    /**
     * Re-applies the title text and the same filter-arrow rule that initEventsToolbar uses.
     */
    override fun resetFilterName() {
        mPresenter?.runOnUiThread {
            val filterName = mPresenter?.filterName
            getVsaasBar().tv_title.text = filterName
            getVsaasBar().tv_title.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (TextUtils.isEmpty(filterName) || context == null) null else context!!.getDrawable(
                    R.drawable.vsaas_btn_filter
                ),
                null
            )
        }
    }

    /**
     * Closes everything this screen opened. In play mode the right button is the cancel button, so
     * clicking it asks the player to exit. After that, the calendar and the device list are closed
     * and the title flag is cleared.
     */
    override fun stopPlayEvent() {
        if (mIsShowEventPlayFragment) {
            getVsaasBar().btn_right.callOnClick()
        }
        if (getVsaasBar().btn_right.isSelected) {
            dismissCalendarWindow()
        }
        requireView().findViewById<VsaasDeviceSelectedLayout>(R.id.device_selected)!!
            .dismissRecyclerView()
        getVsaasBar().tv_title.isSelected = false
    }

    /**
     * Returns true when it closed something. Full screen is detected by the container's height
     * percent being 1, which fullscreen() sets. So the first call leaves full screen and a second
     * call exits play. In list mode with no player it returns false and does nothing.
     */
    override fun exitFullPlay(): Boolean {
        return if (requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight == 1f
            }) {
            mEventPlayFragment?.exitFullPlay()
            true
        } else if (mIsShowEventPlayFragment) {
            mEventPlayFragment?.exitPlay()
            true
        } else false
    }

    /**
     * Callbacks that the player fragment calls. Each one reshapes this screen around the player.
     */
    val mEventViewClickListener = object : VsaasEventPlayFragment.EventViewClickListener {
        override fun exitFullPlay() {
            // Returns to portrait, clears the full-screen window flag, shows the toolbar, and
            // restores the player container to 60 percent height. exitFullPlay above compares that
            // percent with 1 to tell the two modes apart.
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            getVsaasBar().visibility = View.VISIBLE
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                    .layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentHeight = 0.6f
            requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                .layoutParams = layoutParams
        }

        override fun fullscreen() {
            // UNSPECIFIED lets the system choose the orientation, so the screen may rotate to
            // landscape. The toolbar is hidden, and the container fills the full height.
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            getVsaasBar().visibility = View.GONE
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                    .layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentHeight = 1f
            requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                .layoutParams = layoutParams
        }

        // Undoes both full screen and play mode. The flag is cleared before initEventsToolbar and
        // resetRecyclerViewParams, so the list is re-anchored to the parent and the spacer drops
        // to 0. mPlayPos is reset before the final refresh, so no row keeps the playing label.
        override fun onStopPlay() {
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            getVsaasBar().visibility = View.VISIBLE
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                    .layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentHeight = 0.6f
            requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!
                .layoutParams = layoutParams
            val transaction = fragmentManager!!.beginTransaction()
            transaction.hide(mEventPlayFragment!!)
            transaction.commit()
            mIsShowEventPlayFragment = false
            initEventsToolbar()
            for (listener in VsaasInstance.listenerList) {
                listener.onEventStopPlay()
            }
            resetRecyclerViewParams()
            mPlayPos = -1
            mEventAdapter.notifyDataSetChanged()
        }

        // position -1 plays the list entry one before mListPos. Example: mListPos 5 plays index 4,
        // while mListPos 0 gives -1 and returns without any change. When isListPosition is true,
        // position is a list index; when it is false, position is an adapter position, as the row
        // play buttons pass. Only the -1 branch checks bounds.
        override fun startPlay(position: Int, isListPosition: Boolean) {
            val playHolderPos: Int
            var playListPos: Int
            if (position == -1) {
                playListPos = mListPos - 1
                if (playListPos < 0) return
                if (playListPos >= mPresenter?.list!!.size) return
                playHolderPos = mEventAdapter.getHolderPosition(playListPos)
            } else if (isListPosition) {
                playListPos = position
                playHolderPos = mEventAdapter.getHolderPosition(playListPos)
            } else {
                playHolderPos = position
                playListPos = mEventAdapter.getListPosition(playHolderPos)
            }
            // Both values are stored before play starts, so the refresh at the end marks the right
            // row.
            mPlayPos = playHolderPos
            mListPos = playListPos
            mEventPlayFragment?.let {
                // The current event is stopped before the new one starts in the same player.
                it.stopPlay()
                val eventInfo = mPresenter!!.list[playListPos]
                it.startPlay(eventInfo, isListPosition)
                val transaction = fragmentManager!!.beginTransaction()
                transaction.show(it)
                transaction.commit()
            }

            // Set before resetRecyclerViewParams, so the list anchors below the player and the
            // spacer gets measured.
            mIsShowEventPlayFragment = true
            initPlayToolbar()
            for (listener in VsaasInstance.listenerList) {
                listener.onEventStartPlay()
            }
            resetRecyclerViewParams()
            mEventAdapter.notifyDataSetChanged()
        }

        override fun showCalendar() {
            showCalendarWindow()
        }
    }

    /**
     * Re-anchors the list. While the player is shown, the list sits below the player container and
     * the spacer is sized; otherwise it is pinned to the parent's top and the spacer height is 0.
     */
    fun resetRecyclerViewParams() {
        val layoutParams =
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutParams as ConstraintLayout.LayoutParams
        if (mIsShowEventPlayFragment) {
            layoutParams.topToTop = ConstraintSet.UNSET
            layoutParams.topToBottom =
                requireView().findViewById<FrameLayout>(R.id.layout_video_ctrl)!!.id
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutParams =
                layoutParams
            addValidItem()
        } else {
            layoutParams.topToTop = ConstraintSet.PARENT_ID
            layoutParams.topToBottom = ConstraintSet.UNSET
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutParams =
                layoutParams
            mValidItemHeight = 0
            mEventAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Posted so it runs once the list has been laid out with its new anchor and its height is
     * real. The spacer is first made as tall as the list, so even the last rows can scroll to the
     * top. The playing row is then scrolled to offset 0, and resetValidItem trims the spacer.
     */
    private fun addValidItem() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.post {
            mValidItemHeight = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.height
            mEventAdapter.notifyDataSetChanged()
            val listPos = mPlayPos
            (requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(
                listPos,
                0
            )
            resetValidItem()
        }
    }

    /**
     * Posted again so it measures after the scroll. It clears the spacer height and then looks up
     * the view at adapter position list.size - 1. If that view is laid out, the spacer becomes the
     * gap between its bottom and the list's bottom. Example: a list height of 900 and a view
     * bottom of 600 give a 300 spacer; if the view is off screen, or reaches past the bottom, the
     * spacer stays 0.
     */
    private fun resetValidItem() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.post {
            val layoutManager =
                requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager as StaggeredGridLayoutManager
            mValidItemHeight = 0
            val lastVisibleView = layoutManager.findViewByPosition(
                mPresenter!!.list.size - 1
            )
            if (lastVisibleView != null) {
                val validHeight =
                    requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.height - lastVisibleView.bottom
                if (validHeight > 0) {
                    mValidItemHeight = validHeight
                }
            }
            // Rebinds adapter position list.size so it takes the new mValidItemHeight.
            mEventAdapter.notifyItemChanged(mPresenter!!.list.size)
        }
    }

    /**
     * The button's selected flag is set even when there is no calendar fragment. The dim overlay
     * is shown together with the calendar, so a tap outside the calendar closes it.
     */
    fun showCalendarWindow() {
        getVsaasBar().btn_right.isSelected = true
        mCalendarFragment?.let {
            val transaction = fragmentManager!!.beginTransaction()
            transaction.show(it)
            transaction.commit()
            requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.visibility =
                View.VISIBLE
        }
    }

    /**
     * The exact reverse of showCalendarWindow: it clears the flag, hides the calendar, and removes
     * the overlay.
     */
    private fun dismissCalendarWindow() {
        getVsaasBar().btn_right.isSelected = false
        mCalendarFragment?.let {
            val transaction = fragmentManager!!.beginTransaction()
            transaction.hide(it)
            transaction.commit()
            requireView().findViewById<FrameLayout>(R.id.layout_translate_black)!!.visibility =
                View.GONE
        }
    }

    /**
     * Returns true only for "24". A value of "12", any other value, or no value (null when the
     * setting is unset) all give false, and rows then use the 12-hour pattern.
     */
    fun getSystemTime_12_24(): Boolean {
        val time12_24 = Settings.System.getString(activity?.contentResolver, Settings.System.TIME_12_24)
        return if (time12_24 == "12") false else time12_24 == "24"
    }

    /**
     * Wraps the presenter's list in the advertisement base adapter and appends one trailing spacer
     * row. mPresenter must be set when this adapter is built.
     */
    inner class EventAdapter : AdvertisementAdapter<EventHolder>(mPresenter!!.list) {
        /**
         * View type of the trailing spacer row.
         */
        private val TYPE_VALID = 100

        /**
         * Advertisement rows also use EventHolder; any of its fields that the advertisement layout
         * lacks simply stay null.
         */
        override fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): EventHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_advertisment, parent, false)
            return EventHolder(view)
        }

        override fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): EventHolder {
            val view = if (viewType == TYPE_VALID) {
                LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_list_valid, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_list, parent, false)
            }
            return EventHolder(view)
        }

        /**
         * The last adapter position is the spacer; every other position takes its type from the
         * base adapter.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                TYPE_VALID
            } else super.getItemViewType(position)
        }

        /**
         * An empty list yields no rows at all, not even the spacer. Otherwise the count is the
         * base count plus one. Example: a base count of 7 gives 8 rows, with the spacer at
         * position 7.
         */
        override fun getItemCount(): Int {
            return if (mPresenter!!.list.size > 0) {
                super.getItemCount() + 1
            } else {
                0
            }
        }

        /**
         * The spacer position maps to itself instead of going through the base mapping.
         */
        override fun getListPosition(holderPosition: Int): Int {
            return if (holderPosition == itemCount - 1) {
                holderPosition
            } else super.getListPosition(holderPosition)
        }

        /**
         * Binds event rows. For the spacer, it only applies mValidItemHeight as the row height.
         */
        override fun onBindNormalHolder(holder: EventHolder, position: Int) {
            if (getItemViewType(position) == TYPE_VALID) {
                val layoutParams = holder.itemView.layoutParams
                layoutParams.height = mValidItemHeight
                holder.itemView.layoutParams = layoutParams
                return
            }
            // position is an adapter position, so it is converted to a list index before the
            // lookup.
            val eventInfo = mPresenter!!.list[getListPosition(position)]
            holder.tv_date?.text = eventInfo.mSectionDate
            holder.tv_date?.visibility = if (eventInfo.mIsSection) View.VISIBLE else View.GONE
            // The row shows the playing label when its adapter position equals mPlayPos.
            holder.tv_playing?.visibility = if (mPlayPos == position) View.VISIBLE else View.GONE
            holder.tv_title?.text = VsaasInstance.getDisplayName(eventInfo.mUdid)
            // For the same moment, "HH:mm" shows 14:05 and "hh:mm a" shows 02:05 PM.
            if (systemTime_12_24) {
                holder.tv_time?.text = VsaasEventPresenter.parseTime("HH:mm", eventInfo.mTimestamp)
            } else {
                holder.tv_time?.text = VsaasEventPresenter.parseTime("hh:mm a", eventInfo.mTimestamp)
            }
            holder.tv_type?.text = parseEventTypeString(eventInfo.mType)
            // The cached snapshot is looked up by UDID and by "<timestamp>.jpg". createFromPath
            // returns null when the file is missing or cannot be decoded.
            val thumbnailDrawable =
                BitmapDrawable.createFromPath(
                    StoragePathUtils.getCloudSnapshotServerFilePath(
                        eventInfo.mUdid,
                        eventInfo.mTimestamp.toString() + ".jpg"
                    )
                )
            if (thumbnailDrawable != null) {
                holder.image_thumbnail?.background = thumbnailDrawable
            } else {
                // Shows the placeholder and requests the thumbnail. notifyThumbnailChanged rebinds
                // the row whose timestamp matches.
                holder.image_thumbnail?.setBackgroundResource(R.mipmap.pic_eventlist)
                VsaasInstance.apiGetEventThumbnail(
                    eventInfo.mUdid,
                    eventInfo.mTimestamp.toString(),
                    0,
                    eventInfo.bindingServer
                )
            }
            // Passes the adapter position captured at bind time, with isListPosition false, so
            // startPlay converts it to a list index.
            holder.image_play?.setOnClickListener {
                mEventViewClickListener.startPlay(position, false)
            }
        }

        /**
         * Types 0 and 18 give the full-time label, type 1 gives motion detection, and any other
         * type gives the generic "all" label.
         */
        private fun parseEventTypeString(type: Int): String {
            return when (type) {
                0, 18 -> {
                    resources.getString(R.string.vsaas_text_full_time)
                }
                1 -> {
                    //移动侦测
                    resources.getString(R.string.vsaas_text_motion_detection)
                }
                else -> {
                    resources.getString(R.string.vsaas_text_all)
                }
            }
        }
    }

    /**
     * Every view lookup is nullable, because the event, spacer and advertisement layouts inflated
     * into this holder need not contain every id.
     */
    inner class EventHolder(itemView: View) : AdvertisementHolder(itemView) {
        val tv_date: TextView? = itemView.findViewById(R.id.tv_date)
        val tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        val tv_time: TextView? = itemView.findViewById(R.id.tv_time)
        val tv_type: TextView? = itemView.findViewById(R.id.tv_type)
        val image_play: ImageView? = itemView.findViewById(R.id.image_play)
        val tv_playing: TextView? = itemView.findViewById(R.id.tv_playing)
        val image_thumbnail: ImageView? = itemView.findViewById(R.id.image_thumbnail)
    }

    /**
     * Calendar callbacks; only the day-click callback is handled.
     */
    private val mCalendarListener = object : OnCalendarListener {
        /**
         * 日期点击
         */
        override fun onDateItemClick(dateInfo: DateInfo) {
            // Days without records are ignored, and the calendar stays open.
            if (dateInfo.hasRecord) {
                dismissCalendarWindow()
                mPresenter?.apply {
                    val calendarFrom = Calendar.getInstance()
                    // DateInfo's month is reduced by one to match Calendar's zero-based months;
                    // for example, month 1 becomes 0. The range starts at 00:00:00 local time.
                    calendarFrom.set(
                        dateInfo.year,
                        dateInfo.month - 1,
                        dateInfo.day,
                        0,
                        0,
                        0
                    )
                    val zoomFrom = calendarFrom.timeInMillis
                    // The same Calendar is reset to 23:59:59 of that day. set() does not touch
                    // milliseconds, so both timestamps keep the millisecond value from
                    // getInstance.
                    calendarFrom.set(
                        dateInfo.year,
                        dateInfo.month - 1,
                        dateInfo.day,
                        23,
                        59,
                        59
                    )
                    // Inside apply, this calls the presenter's searchEvent with that day's start
                    // and end in epoch milliseconds.
                    searchEvent(zoomFrom, calendarFrom.timeInMillis)
                }
            }
        }
    }
}
