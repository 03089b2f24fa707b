/*
 * Shows a device event list from VsaasEventViewModel, with pull-to-refresh, load-more, a sort
 * toggle, a time-range search popup and a device filter, and plays a tapped event in an embedded
 * VsaasEventPlayFragment above the list. User actions call the view model's search methods, and
 * the LiveData observers registered in bindData then switch the loading, timeout, no-video and
 * no-subscription layouts and notify the adapter. mIsShowEventPlayFragment is the shared mode
 * flag: resetRecyclerViewParams reads it to anchor the list either under the video area or under
 * the toolbar. The two toolbar buttons are rebuilt for each mode, so their click actions change
 * with it. The play fragment is added hidden once in initFragment, then shown on a thumbnail click
 * and hidden again in onStopPlay.
 */
package com.tutk.hestia.main.vsaas.events

import android.app.Activity.RESULT_OK
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasActivityEventBinding
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.main.eventlist.SearchTimePopup
import com.tutk.hestia.main.vsaas.events.model.EventAdapter
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionActivity
import com.tutk.hestia.usecase.VsaasEventUseCase
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.externelFunctions.dpToPx
import com.tutk.hestia.widget.tk.toGone
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "VSaaS Event List Page")
@AndroidEntryPoint
class VsaasEventFragment : Hilt_VsaasEventFragment<VsaasActivityEventBinding, VsaasEventViewModel>() {
    /**
     * Posted true when playback starts and false in onStopPlay; bindData reacts to false by
     * running stopPlayEvent, which closes the search popup and the device list.
     */
    private val _onEventStartPlay = MutableLiveData<Boolean>()
    val onEventStartPlay: LiveData<Boolean> = _onEventStartPlay
    override val viewModel: VsaasEventViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> VsaasActivityEventBinding = {
        VsaasActivityEventBinding.inflate(it)
    }
    private lateinit var mEventAdapter: EventAdapter
    private var mSearchPopupWindow: SearchTimePopup? = null
    /**
     * Set true on a thumbnail click and false in onStopPlay; resetRecyclerViewParams,
     * stopPlayEvent and the back key all branch on it.
     */
    private var mIsShowEventPlayFragment = false
    /**
     * One-shot flag: the next onSearching=true shows the full loading layout and clears the flag.
     * Pull-to-refresh does not set it, so a refresh relies on the refresh header alone.
     */
    private var isNeedLoadingView = true
    /**
     * Created with this fragment and reused for every played event; initFragment adds it to
     * layout_video_ctrl.
     */
    private var mEventPlayFragment: VsaasEventPlayFragment = VsaasEventPlayFragment()
    /**
     * True from onStop until the next onResume; onKeyDown ignores keys meanwhile, and onResume
     * uses it to check the device count.
     */
    private var isLifeCycleStopped = false
    /**
     * Count of devices in activated contracts, stored at onStop and compared on the next resume.
     */
    private var contractDeviceNumbers = 0

    /**
     * Observers use the fragment itself as lifecycle owner and are registered once from onCreate.
     */
    private fun bindData() {
        // True disables both toolbar buttons and hides the status layouts via startSearch; false
        // only hides the loading layout.
        viewModel.onSearching.observe(this) {
            if (it) {
                startSearch()
                if (isNeedLoadingView) {
                    binding.layoutLoading.visibility = View.VISIBLE
                    isNeedLoadingView = false
                }
            } else {
                binding.layoutLoading.visibility = View.GONE
            }
        }
        viewModel.onDataSetChanged.observe(this) {
            // Emptiness is judged from the show list, so 0 items leads to the no-video or
            // no-subscription state.
            notifyDataSetChanged(viewModel.getShowList().size > 0)
        }
        viewModel.onGetEventListFailed.observe(this) {
            notifyTimeout()
        }
        // Success and failure of load-more both just close the refresh indicators; new rows arrive
        // through onDataSetChanged.
        viewModel.onGetMoreEventFailed.observe(this) {
            finishLoadMore()
        }
        viewModel.onGetMoreEventSuccess.observe(this) {
            finishLoadMore()
        }
        viewModel.onThumbnailChanged.observe(this) {
            // Only the first element of the pair, a timestamp string, is used to locate the row.
            notifyThumbnailChanged(it.first)
        }
        onEventStartPlay.observe(this) {
            if (!it) {
                stopPlayEvent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
    }

    /**
     * Sort order follows btnRight2's selected state: selected gives FirstDay, unselected gives
     * LastDay.
     */
    private fun searchEvent() {
        viewModel.searchEvent(
            if (binding.vsaasbar.btnRight2.isSelected)
                VsaasEventUseCase.EventListSorting.FirstDay
            else
                VsaasEventUseCase.EventListSorting.LastDay
        )
    }

    override fun initView() {
        initEventsToolbar()
        initFragment()
        with(binding.layoutRefresh) {
            setRefreshHeader(object : VsaasEventHeaderView(this@VsaasEventFragment.requireContext()) {})
            setRefreshFooter(object : VsaasEventFootView(this@VsaasEventFragment.requireContext()) {})
            setOnRefreshListener {
                searchEvent()
            }
            setOnLoadMoreListener {
                // While the timeout layout is showing, load-more is refused and the footer is
                // closed at once, so no further page is requested in the error state.
                if (binding.layoutTimeout.visibility == View.VISIBLE) {
                    this@VsaasEventFragment.finishLoadMore()
                    return@setOnLoadMoreListener
                }
                viewModel.searchMoreEvent()
            }
        }
        with(binding) {
            deviceSelected.setSelectListener(object : VsaasDeviceSelectedLayout.SelectListener {
                // A device choice applies the filter and starts a new search with the loading
                // view. It calls viewModel.searchEvent() without the sort argument that this
                // class's searchEvent passes.
                override fun onSelect(udid: String) {
                    isNeedLoadingView = true
                    viewModel.filterEvent(udid)
                    viewModel.searchEvent()
                }
            })
            btnBuy.setOnClickListener {
                // A RESULT_OK from the subscription screen reloads the list through the launcher's
                // callback.
                vsaasSubscriptionActivityResultLauncher.launch(
                    VsaasSubscriptionActivity.getIntent(requireContext())
                )
            }
            imageConnectionFail.setOnClickListener {
                // The connection-fail image acts as a retry with the full loading view.
                isNeedLoadingView = true
                viewModel.searchEvent()
            }
        }
        initAdapter()
        actionBar.visibility = View.GONE
    }

    /**
     * Places btnRight2 at bias 0.85, left of the search button at 0.95, as a sort toggle. Each tap
     * flips its selection, swaps the drawable, closes the refresh indicators and searches again in
     * the new order.
     */
    private fun setFilterButton() {
        with(binding.vsaasbar.btnRight2) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = 0.85f
            layoutParams = params
            visibility = View.VISIBLE
            background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.btn_sort_oldtonew_n)
            setOnClickListener {
                it.isSelected = !it.isSelected
                background = if (it.isSelected) {
                    AppCompatResources.getDrawable(requireContext(), R.drawable.btn_sort_newtoold_n)
                } else {
                    AppCompatResources.getDrawable(requireContext(), R.drawable.btn_sort_oldtonew_n)
                }
                finishLoadMore()
                isNeedLoadingView = true
                searchEvent()
            }
        }
    }

    /**
     * btnRight's isSelected records whether the search popup is open, so a tap toggles between
     * showing and dismissing it.
     */
    private fun setSearchButton() {
        with(binding.vsaasbar.btnRight) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = 0.95f
            layoutParams = params
            visibility = View.VISIBLE
            background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_search_n)
            setOnClickListener {
                if (isSelected) {
                    dismissSearchWindow()
                } else {
                    showSearchWindow()
                }
            }
        }
    }

    /**
     * Sets up list mode: the title is centered and tied to the parent bottom. btnRight2 is hidden
     * first, then setFilterButton shows it again. Both click listeners are replaced, which
     * restores the list actions after play mode.
     */
    private fun initEventsToolbar() {
        binding.vsaasbar.btnRight2.toGone()
        with(binding.vsaasbar.tvTitle) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomToBottom = ConstraintSet.PARENT_ID
            // -1 is ConstraintLayout's UNSET value; it clears the constraint that play mode sets.
            params.bottomToTop = -1
            params.horizontalBias = 0.5f
            layoutParams = params
            visibility = View.VISIBLE
            text = getString(R.string.events)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(resources.getColor(android.R.color.black, null))
        }
        setFilterButton()
        setSearchButton()
        binding.vsaasbar.tvSubTitle.visibility = View.GONE
        binding.vsaasbar.elevation = 4f.dpToPx()
    }

    /**
     * Sets up play mode: the same two buttons become download (btnRight2) and cancel (btnRight).
     * The title moves to bias 0.1 and shows the event name, with the subtitle under it showing the
     * play time.
     */
    private fun initPlayToolbar() {
        binding.vsaasbar.btnRight2.toGone()
        with(binding.vsaasbar.tvTitle) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomToBottom = -1
            params.bottomToTop = binding.vsaasbar.tvSubTitle.id
            params.horizontalBias = 0.1f
            layoutParams = params
            visibility = View.VISIBLE
            text = mEventPlayFragment.playName
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(resources.getColor(android.R.color.black, null))
        }
        setDownloadButton()
        setCancelButton()

        with(binding.vsaasbar.tvSubTitle) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = binding.vsaasbar.tvTitle.id
            params.topToTop = -1
            params.leftToLeft = binding.vsaasbar.tvTitle.id
            params.rightToRight = -1
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            visibility = View.VISIBLE
            text = mEventPlayFragment.playTime
            setTextColor(resources.getColor(android.R.color.black, null))
        }
    }

    private fun setCancelButton() {
        with(binding.vsaasbar.btnRight) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = 0.95f
            layoutParams = params
            visibility = View.VISIBLE
            background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.btn_cancel_n)
            setOnClickListener {
                // Stops the stream first, then onStopPlay restores the list layout and toolbar.
                mEventPlayFragment.stopPlay()
                mEventViewClickListener.onStopPlay()
            }
        }
    }

    private fun setDownloadButton() {
        with(binding.vsaasbar.btnRight2) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = 0.85f
            layoutParams = params
            visibility = View.VISIBLE
            background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.btn_download_n)
            setOnClickListener {
                // Downloading is handled by the play fragment's view model for the event now
                // playing.
                mEventPlayFragment.viewModel.downloadEvent()
            }
        }
    }

    private fun initFragment() {
        // The view model's initData runs whenever a VsaasEventPlayFragment attaches to the parent
        // fragment manager.
        parentFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is VsaasEventPlayFragment) {
                viewModel.initData()
            }
        }
        mEventPlayFragment.setEventViewClickListener(mEventViewClickListener)
        // The player is added into layout_video_ctrl and hidden in the same transaction.
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved.
        parentFragmentManager.beginTransaction().apply {
            add(R.id.layout_video_ctrl, mEventPlayFragment)
            hide(mEventPlayFragment)
            commitAllowingStateLoss()
        }
    }

    /**
     * Callbacks from the play fragment. Fullscreen uses landscape with the video area at full
     * height; otherwise the screen is portrait with the video area at 40% height.
     */
    private val mEventViewClickListener: VsaasEventPlayFragment.EventViewClickListener =
        object : VsaasEventPlayFragment.EventViewClickListener {

            override fun exitFullPlay() {
                // 显示工具栏
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                activity!!.window.clearFlags(FLAG_FULLSCREEN)
                binding.vsaasbar.visibility = View.VISIBLE
                val layoutParams =
                    binding.layoutVideoCtrl.layoutParams as ConstraintLayout.LayoutParams
                // 0.4 is a fraction of the parent height; exitFullPlay detects fullscreen by
                // checking for 1.0.
                layoutParams.matchConstraintPercentHeight = 0.4f
                binding.layoutVideoCtrl.layoutParams = layoutParams
            }

            override fun fullscreen() {
                activity!!.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                activity!!.window.addFlags(FLAG_FULLSCREEN)
                // 隱藏工具栏
                binding.vsaasbar.visibility = View.GONE
                val params =
                    binding.layoutVideoCtrl.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentHeight = 1.0f
                binding.layoutVideoCtrl.layoutParams = params
            }

            // Reverses the thumbnail-click path. Posting false reaches stopPlayEvent, but
            // mIsShowEventPlayFragment is already false by then, so the cancel button is not
            // clicked again.
            override fun onStopPlay() {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                activity!!.window.clearFlags(FLAG_FULLSCREEN)
                binding.vsaasbar.visibility = View.VISIBLE
                val layoutParams =
                    binding.layoutVideoCtrl.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.matchConstraintPercentHeight = 0.4f
                binding.layoutVideoCtrl.layoutParams = layoutParams
                parentFragmentManager.beginTransaction().apply {
                    hide(mEventPlayFragment)
                    commit()
                }
                mIsShowEventPlayFragment = false
                initEventsToolbar()
                _onEventStartPlay.postValue(false)
                resetRecyclerViewParams()
                // -1 marks that no row is playing; addValidItem scrolls to this position.
                mEventAdapter.currentPosition = -1
            }
        }

    /**
     * Flattens the devices of every contract whose state is "ACTIVATE"; a device listed under two
     * contracts counts twice.
     */
    private fun getActivatedContractDevices() =
        ParameterCaches.validVsaasContracts.filter { it.state == "ACTIVATE" }.flatMap { it.devices }

    /**
     * The selector resets only when the count differs, e.g. 3 at onStop and 4 now resets it and
     * stores 4.
     */
    private fun resetListWhenDeviceCountChanged() {
        val currentDeviceNumber = getActivatedContractDevices().size
        if (currentDeviceNumber != contractDeviceNumbers) {
            binding.deviceSelected.reset()
            contractDeviceNumbers = currentDeviceNumber
        }
    }

    override fun onStop() {
        super.onStop()
        isLifeCycleStopped = true
        contractDeviceNumbers = getActivatedContractDevices().size
    }

    override fun onResume() {
        super.onResume()
        // A fragment commit runs asynchronously, so the player may not be found yet on the first
        // resume. In that case nothing is searched here, and the attach listener's initData covers
        // loading.
        if (parentFragmentManager.findFragmentById(R.id.layout_video_ctrl) == null) {
            return
        }
        isNeedLoadingView = true
        searchEvent()
        binding.recyclerView.requestLayout()
        // The device check runs only when returning from onStop, not after a bare pause.
        if (isLifeCycleStopped) resetListWhenDeviceCountChanged()
        isLifeCycleStopped = false
    }

    private fun initAdapter() {
        with(binding.recyclerView) {
            // The adapter keeps viewModel.getShowList() itself, so it must be told of changes through
            // the notify calls in this class.
            mEventAdapter = EventAdapter(viewModel.getShowList()) {
                viewModel.getEventThumbnail(it.udid, it.timestamp)
            }
            // A single-column staggered grid provides scrollToPositionWithOffset, which
            // addValidItem uses.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            adapter = mEventAdapter
            // Restarts the player on the tapped event, shows it, switches the toolbar to play mode
            // and re-anchors the list under the video.
            mEventAdapter.onThumbnailClicked.observe(this@VsaasEventFragment) {
                mEventPlayFragment.stopPlay()
                mEventPlayFragment.startPlay(it)
                parentFragmentManager.beginTransaction().run {
                    show(mEventPlayFragment)
                    commit()
                }
                mIsShowEventPlayFragment = true
                initPlayToolbar()
                _onEventStartPlay.postValue(true)
                resetRecyclerViewParams()
            }
        }
    }

    private fun startSearch() {
        binding.vsaasbar.btnRight.isEnabled = false
        binding.vsaasbar.btnRight2.isEnabled = false
        binding.layoutNoVideo.visibility = View.GONE
        binding.layoutTimeout.visibility = View.GONE
        binding.layoutNoSubscription.visibility = View.GONE
        resetRecyclerViewParams()
    }

    /**
     * Unlike the empty state, a timeout also hides the device selector and keeps both toolbar
     * buttons disabled.
     */
    private fun notifyTimeout() {
        binding.layoutNoVideo.visibility = View.GONE
        binding.layoutTimeout.visibility = View.VISIBLE
        binding.deviceSelected.visibility = View.GONE
        binding.layoutNoSubscription.visibility = View.GONE
        binding.vsaasbar.btnRight2.isEnabled = false
        binding.vsaasbar.btnRight.isEnabled = false
        resetRecyclerViewParams()
    }

    private fun finishLoadMore() {
        binding.layoutRefresh.finishRefresh(0)
        binding.layoutRefresh.finishLoadMore(0)
    }

    /**
     * With events, the list states are shown. Without events, a non-empty validVsaasContracts
     * means "no video" and an empty one means "no subscription", and it also decides the device
     * selector and search button.
     */
    private fun notifyDataSetChanged(hasEvent: Boolean) {
        binding.layoutTimeout.visibility = View.GONE
        if (hasEvent) {
            binding.layoutNoVideo.visibility = View.GONE
            binding.layoutNoSubscription.visibility = View.GONE
            binding.deviceSelected.visibility = View.VISIBLE
            binding.vsaasbar.btnRight.isEnabled = true
        } else {
            binding.layoutNoVideo.visibility =
                if (ParameterCaches.validVsaasContracts.isNotEmpty()) View.VISIBLE else View.GONE
            binding.layoutNoSubscription.visibility =
                if (ParameterCaches.validVsaasContracts.isNotEmpty()) View.GONE else View.VISIBLE
            binding.deviceSelected.visibility =
                if (ParameterCaches.validVsaasContracts.isNotEmpty()) View.VISIBLE else View.GONE
            binding.vsaasbar.btnRight.isEnabled =
                ParameterCaches.validVsaasContracts.isNotEmpty()
        }
        resetRecyclerViewParams()
        // Sorting is only enabled when the list has events.
        binding.vsaasbar.btnRight2.isEnabled = hasEvent
        mEventAdapter.notifyDataSetChanged()
        binding.deviceSelected.notifyDataSetChanged()
    }

    private fun notifyThumbnailChanged(timestamp: String) {
        // Rows are matched by timestamp string; getHolderPosition maps the list index to the
        // adapter position before notifying.
        val index = viewModel.getShowList().indexOfFirst { it.timestamp.toString() == timestamp }
        if (index >= 0) {
            mEventAdapter.notifyItemChanged(mEventAdapter.getHolderPosition(index))
        }
    }

    /**
     * Registered as a property initializer, during construction, which registerForActivityResult
     * requires before the fragment is created.
     */
    private val vsaasSubscriptionActivityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), ActivityResultCallback {
                if (it.resultCode == RESULT_OK) {
                    viewModel.searchEvent()
                }
            }
        )

    /**
     * In play mode btnRight is the cancel button, so callOnClick stops playback and runs
     * onStopPlay. The popup is then closed if it is open.
     */
    private fun stopPlayEvent() {
        if (mIsShowEventPlayFragment) {
            binding.vsaasbar.btnRight.callOnClick()
        }
        if (binding.vsaasbar.btnRight.isSelected) {
            dismissSearchWindow()
            binding.vsaasbar.btnRight.isSelected = false
            binding.vsaasbar.btnRight2.isEnabled = true
        }
        binding.deviceSelected.dismissRecyclerView()
    }

    /**
     * Returns true only when fullscreen was left, detected by the 1.0 height that fullscreen()
     * sets, so the back key is consumed.
     */
    private fun exitFullPlay(): Boolean {
        val layoutParams =
            binding.layoutVideoCtrl.layoutParams as ConstraintLayout.LayoutParams
        if (layoutParams.matchConstraintPercentHeight == 1.0f) {
            // 如果是全螢幕，則退出全螢幕
            mEventPlayFragment.exitFullPlay()
            mEventViewClickListener.exitFullPlay()
            return true
        }
        return false
    }

    /**
     * In play mode the list and loading layouts sit directly under the video with no margin, and
     * the device selector is made INVISIBLE. In list mode they sit under the toolbar, with a top
     * margin of one selector item height (DEFAULT_ITEM_HEIGHT truncated to Int), and the filler
     * height is reset to 0.
     */
    private fun resetRecyclerViewParams() {
        val params = binding.layoutRefresh.layoutParams as ConstraintLayout.LayoutParams
        val paramsLoading = binding.layoutLoading.layoutParams as ConstraintLayout.LayoutParams
        if (mIsShowEventPlayFragment) {
            params.topToBottom = binding.layoutVideoCtrl.id
            paramsLoading.topToBottom = binding.layoutVideoCtrl.id
            params.topMargin = 0
            params.topMargin = 0
            binding.layoutRefresh.layoutParams = params
            binding.layoutLoading.layoutParams = paramsLoading
            binding.layoutVideoCtrl.visibility = View.VISIBLE
            binding.deviceSelected.visibility = View.INVISIBLE
            binding.root.setBackgroundColor(Color.BLACK)
            // Adds filler space below the last row so the playing row can be scrolled to the top.
            addValidItem()
        } else {
            params.topToBottom = binding.vsaasbar.id
            paramsLoading.topToBottom = binding.vsaasbar.id
            params.topMargin = VsaasDeviceSelectedLayout.DEFAULT_ITEM_HEIGHT.toInt()
            params.topMargin = VsaasDeviceSelectedLayout.DEFAULT_ITEM_HEIGHT.toInt()
            binding.layoutRefresh.layoutParams = params
            binding.layoutLoading.layoutParams = paramsLoading
            binding.layoutVideoCtrl.visibility = View.GONE
            binding.deviceSelected.visibility = View.VISIBLE
            binding.root.setBackgroundColor(Color.WHITE)
            mEventAdapter.validItemHeight = 0
            mEventAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Posted so recyclerView.height is measured. The filler first takes the full list height, so
     * even the last event can scroll to the top; resetValidItem then trims it.
     */
    private fun addValidItem() {
        binding.recyclerView.post {
            mEventAdapter.validItemHeight = binding.recyclerView.height
            mEventAdapter.notifyDataSetChanged()
            with(binding.recyclerView.layoutManager as StaggeredGridLayoutManager) {
                scrollToPositionWithOffset(mEventAdapter.currentPosition, 0)
            }
            resetValidItem()
        }
    }

    /**
     * On the next frame the filler shrinks to the gap below the last row, e.g. height 1200 and
     * last bottom 900 gives 300. It stays 0 if that row is not laid out or leaves no gap. Position
     * size is the slot after the last event.
     */
    private fun resetValidItem() {
        binding.recyclerView.post {
            with(binding.recyclerView.layoutManager as StaggeredGridLayoutManager) {
                mEventAdapter.validItemHeight = 0
                val lastChild = findViewByPosition(viewModel.getShowList().size - 1)
                if (lastChild != null) {
                    val bottom = binding.recyclerView.height - lastChild.bottom
                    if (bottom > 0) {
                        mEventAdapter.validItemHeight = bottom
                    }
                }
                mEventAdapter.notifyItemChanged(viewModel.getShowList().size)
            }
        }
    }

    private fun showSearchWindow() {
        // The popup is built once with the view model's start and end times and reused afterward.
        // A start later than end shows a dialog and leaves the popup open; a valid range searches
        // and closes it.
        if (mSearchPopupWindow == null) {
            mSearchPopupWindow = SearchTimePopup(
                requireContext(),
                layoutInflater,
                viewModel.startTime,
                viewModel.endTime
            ) { start, end ->
                if (start > end) {
                    val msg = getString(R.string.tips_start_greater_than_end)
                    DialogUnit.createOkDialog(requireContext(), msg, null).show()
                } else {
                    isNeedLoadingView = true
                    viewModel.searchEvent(start, end)
                    dismissSearchWindow()
                }
            }
            // On show, the search icon becomes a cancel icon and a dim overlay covers the screen.
            mSearchPopupWindow!!.setOnShownListener { show ->
                if (show) {
                    binding.vsaasbar.btnRight.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.btn_cancel_n)
                    binding.layoutTranslateBlack.visibility = View.VISIBLE
                }
            }
        }
        mSearchPopupWindow?.showAsDropDown(binding.vsaasbar.btnRight)
        // isSelected marks the popup as open, and sorting is disabled while it is.
        binding.vsaasbar.btnRight.isSelected = true
        binding.vsaasbar.btnRight2.isEnabled = false
    }

    /**
     * Restores the search icon, clears the open flag and removes the overlay.
     */
    private fun dismissSearchWindow() {
        binding.vsaasbar.btnRight.background =
            AppCompatResources.getDrawable(requireContext(), R.drawable.btn_search_n)
        binding.vsaasbar.btnRight.isSelected = false
        binding.vsaasbar.btnRight2.isEnabled = viewModel.getShowList().size > 0
        mSearchPopupWindow?.dismiss()
        binding.layoutTranslateBlack.visibility = View.GONE
        binding.vsaasbar.btnRight2.isEnabled = true
    }

    override fun onPause() {
        super.onPause()
        // Closes an open popup so it does not stay on screen over a paused fragment.
        if (binding.vsaasbar.btnRight.isSelected) {
            dismissSearchWindow()
            binding.vsaasbar.btnRight.isSelected = false
        }
    }

    /**
     * Called by the host with a key code; returns true when the key was consumed. While stopped,
     * keys fall through. Back first leaves fullscreen, then closes playback; otherwise the host
     * handles it.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        if (isLifeCycleStopped) return false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (mEventPlayFragment.isFullscreen) {
                    return exitFullPlay()
                }
                if (mIsShowEventPlayFragment) {
                    stopPlayEvent()
                    return true
                }
            }

            else -> return false
        }
        return false
    }

    companion object {
        private const val TAG = "VsaasEventFragment"
    }
}
