/*
 * Plays one recorded camera event in an IjkVideoView, with a seek bar, a day-long time ruler,
 * mute, snapshot, download, delete and fullscreen controls. startPlay fills in the event's labels
 * and asks the presenter for a stream URL, and playUrl opens that URL with a bearer token header.
 * The player's info, error and completion callbacks, together with a polling runnable, keep the
 * time labels and seek bar in step. mPlayState is shared by the play button, the lifecycle hooks
 * and the polling loop. The host screen is told about calendar, fullscreen and next-play requests
 * through EventViewClickListener.
 */
package com.tutk.vsaasmodule.activity.events

import android.content.res.Configuration
import android.net.Uri
import android.os.SystemClock
import android.util.ArrayMap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasApi
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasFragment
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.ruler.TimeRuleView
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.util.Calendar
import java.util.Formatter

import android.widget.TextView
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.misc.IjkFrame

class VsaasEventPlayFragment : VsaasFragment<VsaasContract.IEventPlayView, VsaasEventPlayPresenter>(),
    VsaasContract.IEventPlayView {
    /**
     * Each of these getters calls findViewById on requireView every time it is read, so it throws
     * before the view is created and after it is destroyed.
     */
    private val ijk_video_view get() = requireView().findViewById<IjkVideoView>(R.id.ijk_video_view)!!
    private val rule_view get() = requireView().findViewById<TimeRuleView>(R.id.rule_view)!!
    private val play_seek_bar get() = requireView().findViewById<SeekBar>(R.id.play_seek_bar)!!
    private val tv_event_date get() = requireView().findViewById<TextView>(R.id.tv_event_date)!!
    private val tv_name get() = requireView().findViewById<TextView>(R.id.tv_name)!!
    private val tv_play_current_time get() = requireView().findViewById<TextView>(R.id.tv_play_current_time)!!
    private val tv_play_total_time get() = requireView().findViewById<TextView>(R.id.tv_play_total_time)!!
    private val tv_time get() = requireView().findViewById<TextView>(R.id.tv_time)!!
    private val btn_cancel get() = requireView().findViewById<View>(R.id.btn_cancel)!!
    private val btn_event_delete get() = requireView().findViewById<View>(R.id.btn_event_delete)!!
    private val btn_event_download get() = requireView().findViewById<View>(R.id.btn_event_download)!!
    private val btn_event_mute get() = requireView().findViewById<View>(R.id.btn_event_mute)!!
    private val btn_event_snapshot get() = requireView().findViewById<View>(R.id.btn_event_snapshot)!!
    private val btn_fullscreen get() = requireView().findViewById<View>(R.id.btn_fullscreen)!!
    private val btn_play_ctrl get() = requireView().findViewById<View>(R.id.btn_play_ctrl)!!
    private val layout_event_info get() = requireView().findViewById<View>(R.id.layout_event_info)!!
    private val layout_function get() = requireView().findViewById<View>(R.id.layout_function)!!
    private val layout_loading get() = requireView().findViewById<View>(R.id.layout_loading)!!
    private val layout_play_ctrl get() = requireView().findViewById<View>(R.id.layout_play_ctrl)!!
    private val layout_time_zoom get() = requireView().findViewById<View>(R.id.layout_time_zoom)!!
    private val layout_video get() = requireView().findViewById<View>(R.id.layout_video)!!

    /**
     * Playback states kept in mPlayState; the play button handler, the lifecycle hooks and the
     * polling loop all branch on them.
     */
    companion object {
        private const val PLAY_STOP = 0
        private const val PLAY_PLAYING = 1
        private const val PLAY_PAUSE = 2
    }

    interface EventViewClickListener {
        fun showCalendar()
        fun fullscreen()
        fun exitFullPlay()
        fun startPlay(position: Int, isListPosition: Boolean)
        fun onStopPlay()
    }

    private var mEventViewClickListener: EventViewClickListener? = null
    private var mIsFullscreen = false
    private var mIsLandscape = false
    /**
     * Public, so code outside the fragment can read or set the state; it moves to PLAY_PLAYING
     * only in playUrl and the play button, and back to PLAY_STOP only in stopPlay.
     */
    var mPlayState: Int = PLAY_STOP
    /**
     * Remembered across events so that a new player, and the mute button in startPlay, pick up the
     * last choice.
     */
    private var mVolume: Float = 1f

    /**
     * Frame captured just before playback completes, so a snapshot can still be taken once the
     * player has been released.
     */
    private var mEndIjkFrame: IjkFrame? = null

    /**
     * Null until the first frame is rendered, so a volume change made earlier only takes effect
     * once onInfo applies mVolume.
     */
    private var mMediaPlayer: IMediaPlayer? = null
    private var mStartSecondInDay: Int = 0
    private var mEventInfo: VsaasEventInfo? = null

    override fun onLayout(): Int = R.layout.vsaas_fragment_event_play
    override fun initPresenter() = VsaasEventPlayPresenter()

    override fun initView() {
        getVsaasBar().visibility = View.GONE

        btn_cancel.isActivated = true

        setOnClick()

        play_seek_bar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        // Clears any polling runnable still pending from an earlier view before the player
        // listeners are attached.
        mPresenter?.removeRunnable(playTimeRunnable)

        ijk_video_view.run{
            enableMediaCodec(false)
            enableGetFrame()
            setSpeed(1f)
            setOnInfoListener(onInfoListener)
            setOnErrorListener(onErrorListener)
            setOnCompletionListener(onCompletionListener)
        }
    }

    override fun onResume() {
        super.onResume()
        VsaasLogUtils.i(TAG, " onResume mPlayState = $mPlayState")
        // Reuses the play button's click logic, so the PLAY_PAUSE branch resumes the video and
        // resets the button state.
        if (mPlayState == PLAY_PAUSE) {
            btn_play_ctrl.callOnClick()
        }
    }
    override fun onPause() {
        super.onPause()
        VsaasLogUtils.i(TAG, " onPause mPlayState = $mPlayState")
        // Pauses through the same click handler; the state becomes PLAY_PAUSE, which onResume
        // checks to resume.
        if (mPlayState == PLAY_PLAYING) {
            btn_play_ctrl.callOnClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopPlay()
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes false, so a rotation hides the overlay panels instead of keeping their current
        // visibility.
        setCurrentLayout(false)
    }

    override fun playUrl() {
        // Player calls must run on the UI thread; mEventInfo must already have been set by
        // startPlay, or the !! below throws.
        mPresenter?.runOnUiThread {
            mPlayState = PLAY_PLAYING
            val headers = ArrayMap<String, String>()
            headers["Authorization"] = "Bearer " + VsaasApi.getVsaasToken()
            val uri = Uri.parse(mEventInfo!!.mVideoUrl)
            // passes the auth header through IjkVideoView's setVideoURI(Uri, Map) by reflection
            val clazz = ijk_video_view.javaClass
            val method = clazz.getDeclaredMethod("setVideoURI", Uri::class.java, Map::class.java)
            method.isAccessible = true
            method.invoke(ijk_video_view, uri, headers)
            ijk_video_view.start()
        }
    }

    override fun exitPlay() {
        // Drops any URL request still in flight before stopping, so a late response cannot restart
        // playback.
        mPresenter?.cancelGetPlaybackUrl()
        stopPlay()
        // Only the flag is reset here; the layout itself is left as it is until exitFullPlay or
        // setCurrentLayout runs.
        mIsFullscreen = false
        mEventViewClickListener?.onStopPlay()
    }

    private fun setOnClick() {
        rule_view.setOnTimeChangedListener(mOnTimeChangedListener)

        // Playback is stopped before the host shows the calendar, so no stream keeps running
        // behind it.
        tv_event_date.setOnClickListener {
            exitPlay()
            mEventViewClickListener?.showCalendar()
        }

        btn_cancel.setOnClickListener {
            exitFullPlay()
        }
        btn_fullscreen.setOnClickListener {
            mIsFullscreen = true
            setFullPortraitLayout(false)
        }

        btn_play_ctrl.setOnClickListener{
            // Selected means the button shows its paused look; PLAY_STOP starts the current event
            // again, with overlay state left unchanged.
            when (mPlayState) {
                PLAY_PLAYING -> {
                    mPlayState = PLAY_PAUSE
                    ijk_video_view.pause()
                    btn_play_ctrl.isSelected = true
                }
                PLAY_PAUSE -> {
                    mPlayState = PLAY_PLAYING
                    ijk_video_view.start()
                    btn_play_ctrl.isSelected = false
                }
                PLAY_STOP -> startPlay(mEventInfo!!, true)
            }

        }

        btn_event_mute.setOnClickListener{
            // Selected means muted, so a press on a selected button restores volume 1 and a press
            // on an unselected one sets 0.
            mVolume = if (btn_event_mute.isSelected) 1f else 0f
            mMediaPlayer?.setVolume(mVolume, mVolume)
            btn_event_mute.isSelected = !btn_event_mute.isSelected
        }

        btn_event_snapshot.setOnClickListener {
            // Falls back to the stored end frame when the view returns no frame, which covers a
            // press made after playback has ended.
            mPresenter?.snapshot(ijk_video_view.frame ?: mEndIjkFrame)
        }

        btn_event_download.setOnClickListener {
            mPresenter?.downloadEvent()
        }

        btn_event_delete.setOnClickListener {
            VsaasDialog(context!!).showOkCancelDialog(
                R.string.vsaas_tips_ask_delete,
                R.string.vsaas_text_cancel,
                R.string.vsaas_text_ok
            ).setOnClick(object : VsaasDialog.OnClickListener {
                override fun onRightClick(vsaasDialog: VsaasDialog) {
                    // Runs only on the dialog's right-hand (OK) button; playback stops first, and
                    // then the presenter deletes the event.
                    exitPlay()
                    mPresenter?.delete()
                }
            })
        }

        layout_video.setOnClickListener{
            // Tapping the video toggles overlays only in fullscreen, because setInitLayout is the
            // only layout that shows btn_fullscreen.
            if (btn_fullscreen.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            // isSelected records whether the overlays are currently shown; it is flipped at the
            // end of the handler.
            val isSelected = layout_video.isSelected

            if (isSelected) {
                var animation: Animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_top_out_anim)
                layout_event_info.startAnimation(animation)
                layout_event_info.visibility = View.GONE

                animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_bottom_out_anim)
                layout_play_ctrl.startAnimation(animation)
                layout_play_ctrl.visibility = View.GONE

                // In landscape the time ruler and function bar stay hidden, so only the event info
                // and the play controls are toggled.
                if (!mIsLandscape) {
                    layout_time_zoom.startAnimation(animation)
                    layout_time_zoom.visibility = View.GONE

                    layout_function.startAnimation(animation)
                    layout_function.visibility = View.GONE
                }
            } else {
                var animation: Animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_top_in_anim)
                layout_event_info.startAnimation(animation)
                layout_event_info.visibility = View.VISIBLE

                animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_bottom_in_anim)
                layout_play_ctrl.startAnimation(animation)
                layout_play_ctrl.visibility = View.VISIBLE

                if (!mIsLandscape) {
                    layout_time_zoom.startAnimation(animation)
                    layout_time_zoom.visibility = View.VISIBLE

                    layout_function.startAnimation(animation)
                    layout_function.visibility = View.VISIBLE
                }
            }
            layout_video.isSelected = !isSelected
        }
    }

    private val onInfoListener = object: IMediaPlayer.OnInfoListener {
        override fun onInfo(
            mp: IMediaPlayer,
            what: Int,
            Int: Int
        ): Boolean {
            VsaasLogUtils.i(TAG, " --- onInfo ---  what = $what Int = $Int")
            when (what) {
                // Playback has really started here: the player is stored, the saved volume is
                // applied, and the seek bar is scaled to the duration in milliseconds.
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    mMediaPlayer = mp
                    mMediaPlayer?.setVolume(mVolume, mVolume)

                    layout_loading.visibility = View.GONE

                    tv_play_total_time.text = timeToString(ijk_video_view.duration)
                    play_seek_bar.max = ijk_video_view.duration
                    // The loop in this runnable keeps going until mPlayState becomes PLAY_STOP.
                    mPresenter?.scheduleRunnable(playTimeRunnable)
                }
                // These two codes are only logged; they change no state.
                10300 -> {
                    VsaasLogUtils.i(TAG, "resume from frame dropped")
                }
                10200 -> {
                    VsaasLogUtils.i(TAG, "frame dropped")
                }
                else -> {
                }
            }

            return false
        }
    }

    private val onErrorListener = object: IMediaPlayer.OnErrorListener {
        override fun onError(
            mp: IMediaPlayer,
            what: Int,
            Int: Int
        ): Boolean {
            VsaasLogUtils.e(TAG, " --- onError ---  what = $what")
            // exitPlay is posted to the UI thread because it touches views and the player.
            mPresenter?.runOnUiThread { exitPlay() }
            showNetWorkError()
            return false
        }
    }

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
        ) {
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Seeks only when the finger lifts; progress is in milliseconds because max was set to
            // the duration.
            ijk_video_view.seekTo(seekBar!!.progress)
        }
    }

    private val onCompletionListener = object: IMediaPlayer.OnCompletionListener{
        override fun onCompletion(mp: IMediaPlayer) {
            // The frame is read before stopPlay, which releases the player and clears
            // mEndIjkFrame, and is stored again right after it.
            val endFrame = ijk_video_view.frame
            VsaasLogUtils.i(TAG, " --- pay end --- ")
            stopPlay()
            mEndIjkFrame = endFrame
            // Passes -1 as the position to the host's startPlay.
            mEventViewClickListener?.startPlay(-1, true)
            tv_play_current_time.text = timeToString(ijk_video_view.duration)
            play_seek_bar.progress = ijk_video_view.duration
        }
    }

    private val mOnTimeChangedListener = object : TimeRuleView.OnTimeChangedListener {
        override fun onTimeChanged(time: Float, position: Int) {
            // Forwards the ruler's position index with isListPosition set to true; the time value
            // is not used.
            mEventViewClickListener?.startPlay(position, true)
        }
    }

    private fun setCurrentLayout(isAutoPlay: Boolean) {
        // Landscape always gets the full landscape layout, while portrait is fullscreen only when
        // the fullscreen button set mIsFullscreen.
        mIsLandscape = resources.configuration.orientation==Configuration.ORIENTATION_LANDSCAPE
        VsaasLogUtils.i(TAG, " setCurrentLayout isLandscape = $mIsLandscape mIsFullscreen = $mIsFullscreen")

        if (mIsLandscape) {
            setFullLandscapeLayout(isAutoPlay)
        } else {
            if (mIsFullscreen) {
                setFullPortraitLayout(isAutoPlay)
            } else {
                exitFullPlay()
            }
        }
    }

    /**
     * Stretches the video to the parent's bottom edge; with isAutoPlay the overlay panels keep
     * their current visibility instead of being hidden.
     */
    private fun setFullPortraitLayout(isAutoPlay: Boolean) {
        (layout_video.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layout_video.layoutParams = this
            }

        btn_fullscreen.visibility = View.GONE

        if (!isAutoPlay) {
            layout_event_info.visibility = View.GONE
        }

        if (!isAutoPlay) {
            layout_play_ctrl.visibility = View.GONE
        }

        (layout_play_ctrl.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                // In portrait fullscreen the play controls sit above the function bar rather than
                // at the screen bottom.
                bottomToTop = layout_function.id
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layout_play_ctrl.layoutParams = this
            }

        if (!isAutoPlay) {
            layout_time_zoom.visibility = View.GONE
        }

        if (!isAutoPlay) {
            layout_function.visibility = View.GONE
        }

        mEventViewClickListener?.fullscreen()
    }

    /**
     * Same as portrait fullscreen, except the play controls are pinned to the parent's bottom and
     * the time ruler and function bar are always hidden.
     */
    private fun setFullLandscapeLayout(isAutoPlay: Boolean) {
        (layout_video.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layout_video.layoutParams = this
            }

        btn_fullscreen.visibility = View.GONE

        if (!isAutoPlay) {
            layout_event_info.visibility = View.GONE
        }

        if (!isAutoPlay) {
            layout_play_ctrl.visibility = View.GONE
        }

        (layout_play_ctrl.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layout_play_ctrl.layoutParams = this
            }

        layout_time_zoom.visibility = View.GONE
        layout_function.visibility = View.GONE

        mEventViewClickListener?.fullscreen()
    }

    /**
     * Normal embedded layout: the video ends above the function bar, the fullscreen button is
     * shown and the event info header is hidden.
     */
    private fun setInitLayout() {
        (layout_video.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                bottomToTop = layout_function.id
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layout_video.layoutParams = this
            }

        btn_fullscreen.visibility = View.VISIBLE
        layout_event_info.visibility = View.GONE
        layout_play_ctrl.visibility = View.VISIBLE

        (layout_play_ctrl.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                bottomToTop = layout_function.id
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layout_play_ctrl.layoutParams = this
            }

        layout_time_zoom.visibility = View.VISIBLE
        layout_function.visibility = View.VISIBLE
    }

    /**
     * Public so the host can leave fullscreen; it resets the layout and then tells the host
     * listener.
     */
    fun exitFullPlay() {
        mIsFullscreen = false
        setInitLayout()

        mEventViewClickListener?.exitFullPlay()
    }

    fun setEventViewClickListener(listener: EventViewClickListener) {
        mEventViewClickListener = listener
    }

    fun startPlay(eventInfo: VsaasEventInfo, isAutoPlay: Boolean) {
        mEventInfo = eventInfo

        // An unselected button shows the playing look while the new stream loads.
        btn_play_ctrl.isSelected = false
        if (!isAutoPlay) {
            // A manual start marks the overlays as hidden, matching the panels hidden by
            // setCurrentLayout(false).
            layout_video.isSelected = false
        }
        btn_event_mute.isSelected = mVolume != 1f

        layout_loading.visibility = View.VISIBLE

        setCurrentLayout(isAutoPlay)

        val calendar: Calendar by lazy { Calendar.getInstance() }
        calendar.timeInMillis = eventInfo.mTimestamp

        val pm = calendar.get(Calendar.AM_PM)
        // HOUR runs 0 to 11, so 12 is added for PM; for 3:15:20 PM this gives 15, and the total is
        // 15*3600 + 15*60 + 20 = 54920.
        val hour = calendar.get(Calendar.HOUR) + if (pm == 1) 12 else 0
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        mStartSecondInDay = hour * 60 * 60 + minute * 60 + second
        rule_view.setCurrentTime(mStartSecondInDay)

        tv_name.text = VsaasInstance.getDisplayName(eventInfo.mUdid)
        tv_time.text = VsaasEventPresenter.parseTime("yyyy/MM/dd hh:mm a", eventInfo.mTimestamp)
        tv_event_date.text = VsaasEventPresenter.parseTime("yyyy/MM/dd", eventInfo.mTimestamp)

        // The stream URL is fetched asynchronously; playUrl later reads the mEventInfo set above.
        mPresenter!!.getEventPlayUrl(eventInfo)
    }

    fun stopPlay() {
        // Setting PLAY_STOP also ends the while loop in playTimeRunnable at its next check.
        mPlayState = PLAY_STOP
        btn_play_ctrl.isSelected = true

        ijk_video_view.stopPlayback()
        // The player is released, so a new startPlay builds a new player and onInfo captures a new
        // mMediaPlayer.
        ijk_video_view.release(true)

        mPresenter?.removeRunnable(playTimeRunnable)

        mMediaPlayer = null
        mEndIjkFrame = null
    }

    /**
     * Polls every 500 ms, posting label and seek bar updates to the UI thread; it keeps polling
     * while paused and stops only at PLAY_STOP.
     */
    private val playTimeRunnable = Runnable {
        VsaasLogUtils.i(TAG, " --- mTimeRunnable  start--- ")
        while (mPlayState != PLAY_STOP) {
            mPresenter?.runOnUiThread {
                // These views may already be gone once the fragment view is destroyed, so the
                // update is skipped when there is no view.
                if (view == null) return@runOnUiThread
                tv_play_current_time?.let { tv_play_current_time.text = timeToString(ijk_video_view.currentPosition) }
                play_seek_bar?.let {play_seek_bar.progress = ijk_video_view.currentPosition}
                VsaasLogUtils.i(TAG, " --- mTimeRunnable  ${ijk_video_view.currentPosition}")
            }
            SystemClock.sleep(500)
        }
        VsaasLogUtils.i(TAG, " --- mTimeRunnable  end--- ")
    }

    /**
     * Marks each event on the ruler as a 60-second span starting at its second of the day; a null
     * list changes nothing.
     */
    fun initZoomRecordList(list: ArrayList<VsaasEventInfo>?) {
        if (list!=null) {
            val calendar: Calendar by lazy { Calendar.getInstance() }

            var startTime: Int
            val timeList = ArrayList<TimeRuleView.TimePart>()
            for (eventInfo in list) {
                calendar.timeInMillis = eventInfo.mTimestamp

                val pm = calendar.get(Calendar.AM_PM)
                val hour = calendar.get(Calendar.HOUR) + if (pm == 1) 12 else 0
                val minute = calendar.get(Calendar.MINUTE)
                val second = calendar.get(Calendar.SECOND)
                // Same seconds-of-day formula as startPlay; 9:00:05 AM gives 32405, so the span
                // runs from 32405 to 32465.
                startTime = hour * 60 * 60 + minute * 60 + second

                val timePart = TimeRuleView.TimePart().apply {
                    val defDuration = 60
                    this.startTime = startTime
                    this.endTime = startTime+defDuration
                }
                timeList.add(timePart)
            }
            // The ruler is null if this is called before the view is created or after it is destroyed.
            view?.findViewById<TimeRuleView>(R.id.rule_view)?.setTimePartList(timeList)
        }
    }

    fun getPlayName(): String{
        return tv_name.text.toString()
    }

    fun getPlayTime(): String{
        return tv_time.text.toString()
    }

    /**
     * Takes milliseconds and truncates to whole seconds; 3725000 gives "1:02:05", and 65000 gives
     * "01:05" because hours are shown only when above zero.
     */
    internal fun timeToString(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        fun stringForTime(): String {
            // The formatter appends to mFormatBuilder, so the builder is emptied first to keep
            // earlier results out.
            mFormatBuilder.let { it.setLength(0) }
            return if (hours > 0) mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            else mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }

        return stringForTime()
    }

    /**
     * Shared by every timeToString call; mFormatter writes into this builder.
     */
    private val mFormatBuilder = StringBuilder()
    private val mFormatter = Formatter(mFormatBuilder)
}
