/*
 * Drives a screen that lists recorded device events and plays the one the user picks in an
 * embedded player. The view model is the source of truth: the activity observes its LiveData and
 * Rx streams and turns each emission into adapter updates, layout changes or player calls. User
 * actions (search range, sort order, seek, play or pause, orientation) go back into view model
 * calls. A single loading dialog serves both event queries and playback, guarded by a 30-second
 * timer. While an event plays, a 200 ms polling loop feeds the player position back to the view
 * model.
 */
package com.tutk.hestia.main.eventlist

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityEventListPBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.eventlist.model.EventInfo
import com.tutk.hestia.main.eventlist.model.EventListViewModel
import com.tutk.hestia.main.eventlist.model.LayoutConfig
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.ThreadTimerClock
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * The sort button's selected state doubles as the sort flag for every query, so queries read it
 * straight from the view rather than from a field.
 */
@TAPageViewed(name = "SD Event Page")
@AndroidEntryPoint
class EventListActivity : Hilt_EventListActivity<ActivityEventListPBinding, EventListViewModel>() {

    /**
     * Assigned only when deviceName first emits, in setupPlaybackList; any observer that touches
     * it before then throws UninitializedPropertyAccessException, so the device name must arrive
     * before list updates.
     */
    private lateinit var eventAdapter: RecyclerView.Adapter<EventViewHolder>

    /**
     * Built lazily on the first search tap and reused afterwards, so its initial range pins are
     * read from the view model only once.
     */
    private var searchPopUpWindow: SearchTimePopup? = null
    /**
     * Holds at most one timer at a time, because startTimeoutThread always stops the previous
     * timer before creating a new one.
     */
    private var threadTimeout: ThreadTimerClock? = null
    /**
     * True while the user drags the seek bar, which stops updateProgressUI from moving the thumb
     * under the finger.
     */
    private var isStartTrackingTouch: Boolean = false

    override val bindingInflater: (LayoutInflater) -> ActivityEventListPBinding
        get() = ActivityEventListPBinding::inflate

    override val viewModel: EventListViewModel by viewModels()

    /**
     * Observers are bound before viewModel.start, so values emitted while starting reach the UI;
     * the first query covers the latest 24 hours in the current sort order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindData()
        viewModel.start(intent, this)
        viewModel.saveConstraintSets(applicationContext, binding.layoutContent)
        viewModel.queryLatest24hrEvent(binding.btnSort.isSelected)
    }

    /**
     * Both onRestart and onStop pass null, leaving the view model to decide whether playback
     * resumes or pauses.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.resumeOrPauseEvent(null)
    }

    override fun onStop() {
        super.onStop()
        viewModel.resumeOrPauseEvent(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        quit(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.changeOrientation(newConfig)
    }

    /**
     * With no fragment on the back stack, playback is released and finish is requested before the
     * default back handling runs.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            quit(true)
        }
        @Suppress( "DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Back in landscape only unlocks the orientation and consumes the key, so the first press
     * leaves full screen instead of closing the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && viewModel.isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    private fun initView() {
        initTopActionBar()
        initRefreshGesture()
        initPlayerControlActions()
        initPlayer()
    }

    private fun initTopActionBar() {
        binding.btnBack.setOnSlowClickListener {
            finish()
        }
        binding.btnSearch.setOnSlowClickListener {
            toggleSearchButton()
        }
        binding.btnSort.isEnabled = false
        binding.btnSort.setOnClickListener { toggleTimeSortBtn() }
    }

    /**
     * The new state is computed before it is stored. Opening the popup disables sorting, and
     * closing it re-enables sorting only when the shown list has items.
     */
    private fun toggleSearchButton() {
        val isSelected = !binding.btnSearch.isSelected
        if (isSelected) {
            showSearchWindow()
            binding.btnSearch.setBackgroundResource(R.drawable.btn_cancel_n)
            binding.btnSort.isEnabled = false
        } else {
            dismissSearchWindow()
            binding.btnSearch.setBackgroundResource(R.drawable.btn_search_n)
            binding.btnSort.isEnabled = !viewModel.showList.value.isNullOrEmpty()
        }
        binding.btnSearch.isSelected = isSelected
    }

    private fun showSearchWindow() {
        if (searchPopUpWindow == null) {
            // If the chosen start is after the end, an error dialog appears and the popup stays
            // open. Otherwise the range is queried, and toggleSearchButton flips the selected
            // state back to false, which also closes the popup.
            searchPopUpWindow = SearchTimePopup(
                applicationContext,
                layoutInflater,
                viewModel.pinOfTimeRangeStart,
                viewModel.pinOfTimeRangeEnd
            ) { start: Long, end: Long ->
                if (start > end) {
                    DialogUnit.createOkDialog(this, getString(R.string.tips_start_greater_than_end), null).show()
                } else {
                    queryEvent(start, end)
                    toggleSearchButton()
                    dismissSearchWindow()
                }
            }
        }
        // Anchored under the search button, which is looked up through the window each time the
        // popup is shown.
        searchPopUpWindow?.showAsDropDown(window.findViewById(R.id.btn_search))
    }

    private fun dismissSearchWindow() {
        searchPopUpWindow?.dismiss()
    }

    private fun toggleTimeSortBtn() {
        val isSelected = !binding.btnSort.isSelected
        binding.btnSort.isSelected = isSelected
        viewModel.doSortEvent(isSelected)
    }

    /**
     * The refresh spinner is stopped at once because the loading dialog shows progress. Any open
     * player is closed and the adapter emptied before a query with no explicit range.
     */
    private fun initRefreshGesture() {
        binding.layoutRefresh.setColorSchemeResources(R.color.color_primary)
        binding.layoutRefresh.setOnRefreshListener {
            binding.layoutRefresh.isRefreshing = false
            closeLastPlayEvent()
            (eventAdapter as? UpdateData)?.clear()
            queryEvent()
        }
        binding.imageAgain.setOnSlowClickListener {
            viewModel.retryQueryEvents(binding.btnSort.isSelected)
        }
    }

    private fun initPlayerControlActions() {
        binding.btnPlayDownload.setOnClickListener { }
        // In landscape the cancel button returns to portrait and keeps playing; in portrait it
        // releases the current event.
        binding.btnPlayCancel.setOnSlowClickListener {
            if (viewModel.isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                viewModel.releaseLastPlaySelectedEvent()
            }
        }
        binding.btnPlayFull.setOnSlowClickListener {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        binding.btnEventPlay.setOnSlowClickListener {
            toggleEventPlayButton()
        }
        // Stays disabled until the player reports PLAY_PREPARED, and again after each seek until
        // the seek completes.
        binding.playSeekBar.isEnabled = false
        binding.playSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isStartTrackingTouch = true
            }

            // The seek bar is disabled until onSeekComplete or SEEK_COMPLETE re-enables it. Its
            // progress is in seconds, because setupProgressUI sets max to the event duration.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                binding.playSeekBar.isEnabled = false
                isStartTrackingTouch = false
                val progressOfSeek = seekBar?.progress ?: 0
                sendSeekCommand(progressOfSeek)
            }

            // The view model and the player receive the same target second, and the loading dialog
            // covers the wait.
            private fun sendSeekCommand(progressOfSeek: Int) {
                viewModel.startSeeking(progressOfSeek)
                binding.layoutPlayView.seekTo(progressOfSeek)
                showLoadingPlayer()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
        })
    }

    /**
     * The state before the flip goes to the view model, so a button that was selected (shown after
     * an event ends) asks for play.
     */
    private fun toggleEventPlayButton() {
        val isSelected = binding.btnEventPlay.isSelected
        binding.btnEventPlay.isSelected = !isSelected
        viewModel.playOrPauseEvent(isSelected)
    }

    private fun initPlayer() {
        // The player view gets the activity's lifecycleScope.
        binding.layoutPlayView.lifecycleScope = lifecycleScope
        binding.layoutPlayView.setOnClickListener {
            Timber.tag("UI").i("[EventListActivity] MediaMonitor--onClick mIsLandscape:${viewModel.isLandscape()}")
            try {
                // Only in landscape does a tap on the video hide or show the overlay controls; the
                // view's selected state records whether they are hidden.
                if (viewModel.isLandscape()) {
                    val isSelected = !binding.layoutPlayView.isSelected
                    togglePlayerControlPanels(isSelected)
                } else {
                    throw Exception("[EventListActivity] binding.layoutPlayView.setOnClickListener : isLandscape is null")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True hides the controls with the out animations, false shows them with the in animations.
     * Title, date and cancel use the top animation; times, seek bar and play button use the bottom
     * one.
     */
    private fun togglePlayerControlPanels(isSelected: Boolean) {
        val animationIn = AnimationUtils.loadAnimation(this, if (isSelected) R.anim.top_out_anim else R.anim.top_in_anim)
        val animationOut = AnimationUtils.loadAnimation(this, if (isSelected) R.anim.bottom_out_anim else R.anim.bottom_in_anim)

        binding.tvPlayTitle.startAnimation(animationIn)
        binding.tvPlayTitle.isVisibility(isSelected.not())

        binding.tvPlayData.startAnimation(animationIn)
        binding.tvPlayData.isVisibility(isSelected.not())

        binding.btnPlayCancel.startAnimation(animationIn)
        binding.btnPlayCancel.isVisibility(isSelected.not())

        binding.tvPlayTotalTime.startAnimation(animationOut)
        binding.tvPlayTotalTime.isVisibility(isSelected.not())

        binding.tvPlayCurrentTime.startAnimation(animationOut)
        binding.tvPlayCurrentTime.isVisibility(isSelected.not())

        binding.playSeekBar.startAnimation(animationOut)
        binding.playSeekBar.isVisibility(isSelected.not())

        binding.btnEventPlay.startAnimation(animationOut)
        binding.btnEventPlay.isVisibility(isSelected.not())

        // Kept in sync so the next tap on the video computes the opposite state.
        binding.layoutPlayView.isSelected = isSelected
    }

    private fun bindData() {
        viewModel.layoutConfigs.observe(this) {
            setupViewWithOrientation(it)
        }
        // The load-more listener is attached only when the view model reports paging, and only on
        // a true emission.
        viewModel.isSetupWithPaging.observe(this) {
            if (it) {
                addEventListLoadMoreListener()
            }
        }
        bindPlaybackListChange()
        bindPlayerControlActionChange()
        bindPlayerStatus()
    }

    private fun bindPlaybackListChange() {
        viewModel.deviceName.observe(this) {
            setupPlaybackList(it)
        }
        viewModel.onEventListLoading.observe(this) {
            if (it) {
                showLoadingEvent()
                enableTopToolButtons(searchBtn = false, sortBtn = false)
            }
        }
        viewModel.showList.observe(this) {
            notifyAdapter(it)
        }
        viewModel.onNotifyRangeEventsChange.observe(this) {
            notifyRangeInAdapter(it)
        }
        // The non-null payload makes RecyclerView pass it to onBindViewHolder for a partial rebind
        // of that single item.
        viewModel.disposable.add(viewModel.onNotifyItemChange.subscribe {
            eventAdapter.notifyItemChanged(it, Any())
        })
        // Connection state switches between the timeout panel and the list.
        viewModel.isConnectionAlive.observe(this) {
            showDeviceConnectionStateUI(it)
        }
    }

    /**
     * In ad mode the adapter gets a mutable copy of the current list, and its click lambda
     * forwards to playSelectedEvent. Either way the list is a single vertical column.
     */
    private fun setupPlaybackList(deviceName: String) {
        if (BuildConfig.USE_AD_MODE) {
            val eventsCollectionSeekZebraAd = viewModel.showList.value?.toMutableList() ?: arrayListOf()
            eventAdapter = AdvertisementEventAdapter(
                deviceName,
                eventsCollectionSeekZebraAd,
                viewModel::isEventSelected
            ) {
                viewModel.playSelectedEvent(it)
            }
        } else {
            val eventsCollectionSeekZebra = viewModel.showList.value ?: listOf()
            eventAdapter = EventAdapter(
                deviceName,
                eventsCollectionSeekZebra,
                viewModel::isEventSelected,
                viewModel::playSelectedEvent
            )
        }
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(
            1, StaggeredGridLayoutManager.VERTICAL
        )
        binding.recyclerView.adapter = eventAdapter
    }

    /**
     * Each LayoutConfig carries both orientations' values: constraint set, control bar height and
     * colours, player height percent, and whether the status bar is hidden.
     */
    private fun setupViewWithOrientation(layoutConfig: LayoutConfig) {
        hideStatusBars(layoutConfig.isHideStatusBar)
        layoutConfig.constraintSet.applyTo(binding.layoutContent)
        binding.layoutPlayCtrl.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = layoutConfig.layoutHeight
            setBackgroundColor(resources.getColor(layoutConfig.backgroundColor, null))
            layoutParams = params
        }
        binding.btnPlayCancel.isSelected = layoutConfig.isHideStatusBar
        binding.btnPlayCancel.backgroundTintList = getColorStateList(layoutConfig.tint)
        val colorAssert = resources.getColor(layoutConfig.assertColor, null)
        binding.tvPlayTitle.setTextColor(colorAssert)
        binding.tvPlayData.setTextColor(colorAssert)
        // INVISIBLE rather than GONE keeps the full-screen button's space, so the constraint set's
        // layout does not shift.
        binding.btnPlayFull.visibility = if (layoutConfig.isHideStatusBar) View.INVISIBLE else View.VISIBLE
        binding.layoutPlayView.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentHeight = layoutConfig.playerPercentHeight
            layoutParams = params
        }
    }

    /**
     * API 30 and above use the insets controller; older versions fall back to the FLAG_FULLSCREEN
     * window flag.
     */
    private fun hideStatusBars(isHide: Boolean) {
        if (isHide) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.show(WindowInsets.Type.statusBars())
            } else {
                @Suppress("DEPRECATION")
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Each load-more request asks for the next page in the current sort order.
     */
    private fun addEventListLoadMoreListener() {
        binding.recyclerView.setLoadMoreListener {
            viewModel.queryNextEventListPage(binding.btnSort.isSelected)
        }
    }

    /**
     * Maps each player command from the view model to one UI routine; the when is exhaustive
     * because ControlType is sealed.
     */
    private fun bindPlayerControlActionChange() {
        viewModel.disposable.add(
            viewModel.bindPlayerControlStatus().subscribe {
                when (it) {
                    is ControlType.Start -> playerStartUI(it)
                    ControlType.Play -> playerResumeUI()
                    ControlType.Pause -> playerPauseUI()
                    ControlType.Stop -> playerStopUI()
                    ControlType.End -> playerEndUI()
                }
            }
        )
    }

    /**
     * Besides the view model streams, this also observes the player view's own state. Player
     * completion and errors are routed back through the view model instead of being handled here.
     */
    private fun bindPlayerStatus() {
        viewModel.onLoadPlayEvent.observe(this) {
            toggleLoadingPlayer(it)
        }
        viewModel.playingTitleInfo.observe(this) { (title, eventDateTime) ->
            binding.tvPlayTitle.text = title
            binding.tvPlayData.text = eventDateTime
        }
        viewModel.playingPosition.observe(this) {
            showPlayEventUI(it)
        }
        viewModel.disposable.add(
            viewModel.currentPlayPositionInfo.subscribe {
                updateProgressUI(it)
            }
        )
        viewModel.onSeekComplete.observe(this) {
            seekUpdateCompleteUI()
        }
        binding.layoutPlayView.onPlayerState.observe(this) {
            when (it) {
                HowardPlayer.PlayStatus.PLAY_PREPARED -> {
                    enablePlayerSeekBar()
                    binding.layoutPlayView.startVolume()
                }
                HowardPlayer.PlayStatus.VIDEO_STARTED -> {
                    showPlayStartUI.run()
                }
                HowardPlayer.PlayStatus.PLAY_COMPLETE -> {
                    viewModel.endPlaySelectedEvent()
                }
                HowardPlayer.PlayStatus.PLAY_VIDEO_ERROR -> {
                    showPlayErrorUI.run()
                }
                // After a connection failure the player is closed and a dialog is shown;
                // confirming it disconnects and then reports the state change, in that order.
                HowardPlayer.PlayStatus.CONNECTION_FAILED -> {
                    hideLoadingPlayer()
                    closeLastPlayEvent()
                    DialogUnit.createOkDialog(this, getString(R.string.dialog_something_wrong)) {
                        viewModel.disconnectDevice()
                        viewModel.connectionStateChanged()
                    }.show()
                }
                HowardPlayer.PlayStatus.SEEK_COMPLETE -> {
                    viewModel.resetProgress()
                    hideLoadingPlayer()
                }
                else -> {}
            }
        }
    }

    /**
     * Null start and end mean no explicit range, leaving the view model to choose the query
     * window.
     */
    private fun queryEvent(start: Long? = null, end: Long? = null) {
        viewModel.queryEvent(binding.btnSort.isSelected, start, end)
    }

    /**
     * Search is re-enabled and sort only for a non-empty list. An empty result also closes any
     * open player. Only adapters implementing UpdateData receive the new list.
     */
    private fun notifyAdapter(showList: List<EventInfo>) {
        hideLoadingPlayer()
        enableTopToolButtons(searchBtn = true, sortBtn = !showList.isNullOrEmpty())
        if (showList.isNullOrEmpty()) {
            closeLastPlayEvent()
            showEventListEmptyUI()
        } else {
            hideEventListEmptyUI()
        }
        (eventAdapter as? UpdateData)?.notifyDataSetChange(showList)
    }

    /**
     * The pair is (positionStart, itemCount), passed straight to notifyItemRangeChanged.
     */
    private fun notifyRangeInAdapter(positionStartItemCount: Pair<Int, Int>) {
        hideLoadingPlayer()
        enableTopToolButtons(searchBtn = true, sortBtn = true)
        hideEventListEmptyUI()
        eventAdapter.notifyItemRangeChanged(positionStartItemCount.first, positionStartItemCount.second)
    }

    private fun enableTopToolButtons(searchBtn: Boolean, sortBtn : Boolean) {
        binding.btnSearch.isEnabled = searchBtn
        binding.btnSort.isEnabled = sortBtn
    }

    /**
     * The no-video panel is never shown here: if visible it stays visible while connected and is
     * hidden when the connection drops. The timeout panel and the list are always toggled opposite
     * to each other.
     */
    private fun showDeviceConnectionStateUI(isConnected: Boolean) {
        hideLoadingPlayer()
        if (binding.layoutNoVideo.visibility == View.VISIBLE) {
            binding.layoutNoVideo.visibility = if (isConnected) View.VISIBLE else View.GONE
        }
        binding.layoutTimeout.visibility = if (isConnected) View.GONE else View.VISIBLE
        binding.layoutRefresh.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    /**
     * The GONE check makes a repeat call a no-op, so playback is not released twice and portrait
     * is not forced again.
     */
    private fun closeLastPlayEvent() {
        if (binding.layoutPlayCtrl.visibility == View.GONE) {
            return
        }
        binding.layoutPlayCtrl.visibility = View.GONE
        viewModel.releaseLastPlaySelectedEvent()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun showEventListEmptyUI() {
        binding.layoutNoVideo.visibility = View.VISIBLE
    }

    private fun hideEventListEmptyUI() {
        binding.layoutNoVideo.visibility = View.GONE
        binding.layoutTimeout.visibility = View.GONE
    }

    private fun showLoadingEvent() {
        loadingDialog.show()
        hideEventListEmptyUI()
    }

    private fun toggleLoadingPlayer(isLoad: Boolean) {
        if (isLoad) {
            showLoadingPlayer()
        } else {
            hideLoadingPlayer()
        }
    }

    /**
     * Runs on the UI thread because seek and player callbacks may arrive elsewhere. Hiding first
     * stops the old timer, so each show starts a fresh 30-second window.
     */
    private fun showLoadingPlayer() {
        runOnUiThread {
            hideLoadingPlayer()
            startTimeoutThread()
            loadingDialog.show()
        }
    }

    /**
     * Dismissing and stopping the timer together keep the dialog and the timer in step.
     */
    private fun hideLoadingPlayer() {
        runOnUiThread {
            loadingDialog.dismiss()
            stopTimeoutThread()
        }
    }

    /**
     * The seek bar's max is the duration in whole seconds; toInt truncates any fraction.
     */
    private fun setupProgressUI(eventInfo: EventInfo) {
        val totalSecond = eventInfo.eventDuration.toInt()
        binding.playSeekBar.max = totalSecond
        binding.tvPlayCurrentTime.text = "0:00"
        // Converts the duration in seconds to milliseconds, so 90 gives "01:30"; compare
        // updateProgressUI, which passes a Date.
        binding.tvPlayTotalTime.text = timeFormatterWithoutHour.format(totalSecond * 1000L)
    }

    /**
     * The pair is (isLastSecond, currentSecond). On the last second the time text is left alone
     * but the thumb still moves. For example, second 75 shows "01:15".
     */
    private fun updateProgressUI(isLastSecondCurrentSecond: Pair<Boolean, Int>) {
        if (!isLastSecondCurrentSecond.first) {
            val playedTime = isLastSecondCurrentSecond.second.toLong()
            binding.tvPlayCurrentTime.text = timeFormatterWithoutHour.format(Date(playedTime * 1000L))
        }
        if (!isStartTrackingTouch) {
            binding.playSeekBar.progress = isLastSecondCurrentSecond.second
        }
    }

    /**
     * While either the player or the view model reports playing, the current and cached positions
     * go to the view model every 200 ms; 200 is passed both as the step and as the sleep in
     * milliseconds.
     */
    private val timeRunnable = Runnable {
        while (binding.layoutPlayView.isPlaying() || viewModel.isEventPlaying()) {
            val thousandth = 200
            viewModel.updateSeekProgress(
                thousandth,
                binding.layoutPlayView.getCurrentPosition(),
                binding.layoutPlayView.getVideoCachedDuration()
            )
            SystemClock.sleep(thousandth.toLong())
        }
    }

    private fun seekUpdateCompleteUI() {
        hideLoadingPlayer()
        enablePlayerSeekBar()
    }

    /**
     * The clock's LiveData is observed with the activity as owner, so ticks stop with the
     * lifecycle. Once the run time reaches 30000 ms the dialog is hidden, which also stops the
     * timer.
     */
    private fun startTimeoutThread() {
        stopTimeoutThread()
        threadTimeout = ThreadTimerClock()
        threadTimeout!!.timerClock.observe(this) {
            try {
                val clock = threadTimeout ?: throw Exception("threadTimeout is null")
                // Dismiss the loading dialog after 30 seconds of waiting
                if (clock.getThreadRunTime() >= 30000L) {
                    hideLoadingPlayer()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Observers are removed before the thread stops, and the field is cleared so a later start
     * builds a new clock.
     */
    private fun stopTimeoutThread() {
        threadTimeout?.timerClock?.removeObservers(this)
        threadTimeout?.stopThread()
        threadTimeout = null
    }

    /**
     * Runs on VIDEO_STARTED. Progress is reset, polling starts with no delay, and the player's
     * current frame is handed to the view model as a snapshot.
     */
    private val showPlayStartUI = Runnable {
        hideLoadingPlayer()
        viewModel.resetProgress()
        scheduleRunnable(timeRunnable, 0)
        viewModel.captureEventSnapshot(applicationContext, binding.layoutPlayView.getBitmap())
    }

    /**
     * A playback error ends the event through the view model, which leads to the End command, and
     * then tells the user.
     */
    private val showPlayErrorUI = Runnable {
        hideLoadingPlayer()
        viewModel.endPlaySelectedEvent()
        showToast(getString(R.string.tips_event_play_error))
    }

    /**
     * The control area replaces the top bar, and the list is re-anchored under it. The chosen item
     * is scrolled to the top with offset 0, so it sits just below the player.
     */
    private fun showPlayEventUI(selectPosition: Int) {
        enablePlayerSeekBar(false)
        binding.layoutPlayCtrl.visibility = View.VISIBLE
        binding.btnEventPlay.isSelected = false
        binding.layoutBar.visibility = View.GONE

        binding.layoutRefresh.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToBottom = binding.layoutPlayCtrl.id
        }
        (binding.recyclerView.layoutManager as StaggeredGridLayoutManager)
            .scrollToPositionWithOffset(selectPosition, 0)
    }

    /**
     * The seek bar range is set before playback starts. The view model's disposable goes to the
     * player as well.
     */
    private fun playerStartUI(control: ControlType.Start) {
        setupProgressUI(control.eventInfo)
        binding.layoutPlayView.startPlayback(
            control.deviceInfo,
            control.eventInfo.startTime,
            control.eventInfo.eventTitle,
            control.deviceType,
            viewModel.disposable
        )
    }

    private fun playerResumeUI() {
        binding.layoutPlayView.resume()
        scheduleRunnable(timeRunnable, 0)
    }

    /**
     * The last seek bar position is cached before polling stops and the player pauses.
     */
    private fun playerPauseUI() {
        viewModel.cacheLastProgress(binding.playSeekBar.progress)
        removeRunnable(timeRunnable)
        binding.layoutPlayView.pause()
    }

    /**
     * Reverses showPlayEventUI: the top bar returns and the list is anchored back under it.
     */
    private fun playerStopUI() {
        binding.layoutPlayCtrl.visibility = View.GONE
        binding.layoutBar.visibility = View.VISIBLE

        binding.layoutRefresh.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToBottom = binding.layoutBar.id
        }
        removeRunnable(timeRunnable)
        binding.layoutPlayView.stop()
    }

    /**
     * Resets the position to 0 and "00:00", selects the play button so the next tap plays again,
     * and shows the overlay controls.
     */
    private fun playerEndUI() {
        binding.playSeekBar.setProgress(0, true)
        binding.tvPlayCurrentTime.text = timeFormatterWithoutHour.format(Date(0))
        binding.btnEventPlay.isSelected = true
        removeRunnable(timeRunnable)
        binding.layoutPlayView.stop()
        togglePlayerControlPanels(false)
    }

    private fun enablePlayerSeekBar(enable: Boolean = true) {
        binding.playSeekBar.isEnabled = enable
    }

    private fun isVisible(v: View): Boolean {
        return v.getLocalVisibleRect(Rect())
    }

    /**
     * Playback is released whether or not the activity finishes.
     */
    private fun quit(isFinish : Boolean) {
        viewModel.releaseLastPlaySelectedEvent()
        if (isFinish) {
            finish()
        }
    }

    /**
     * Player commands from the view model; only Start carries data, namely the device, the event
     * and the video type for startPlayback.
     */
    sealed class ControlType {
        class Start(
            val deviceInfo: DeviceManager,
            val eventInfo: EventInfo,
            val deviceType: HowardPlayer.VideoType,
        ) : ControlType()

        object Play : ControlType()

        object Pause : ControlType()

        object Stop : ControlType()

        object End : ControlType()
    }

    companion object {

        private const val TAG = "EventListActivity"

        const val DATE_PATTERN = "yyyy / MM / dd hh : mm : ss a"

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        const val HOUR_24_OF_MILLIS = 24 * 60 * 60 * 1000

        /**
         * Locale.ROOT keeps digits and the AM/PM marker the same on every device; this formatter
         * and the two 12-hour ones below use the device's default time zone.
         */
        val dateFormatter = SimpleDateFormat("yyyy/MM/dd", Locale.ROOT)

        /**
         * UTC makes a millisecond count format as an elapsed time. In a +05:30 zone, 75000 ms
         * would otherwise show "31:15" instead of "01:15".
         */
        private val timeFormatterWithoutHour = SimpleDateFormat("mm:ss", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val hour12Formatter = SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.ROOT)

        val hour12FormatterWithoutDate: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.ROOT)

    }

}
