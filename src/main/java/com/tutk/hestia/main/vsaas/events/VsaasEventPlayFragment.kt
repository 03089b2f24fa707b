/*
 * Plays back one recorded event clip inside a fragment. startPlay fills the name and time labels
 * and asks the view model for a play URL, and onGotPlayUrl hands that URL to playUrl, which
 * streams it with an Authorization header. Player callbacks hide the loading layer, size the seek
 * bar to the clip and start mTimeRunnable, which posts the current position into a LiveData that
 * bindData renders. mPlayState drives the play button and ends the polling loop. A fullscreen mode
 * hides the controls and lets taps on the video toggle them, and it reports to an
 * EventViewClickListener set by the host.
 */
package com.tutk.hestia.main.vsaas.events

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasFragmentEventPlayBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.Times
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import tv.danmaku.ijk.media.player.IMediaPlayer

@AndroidEntryPoint
class VsaasEventPlayFragment :
    Hilt_VsaasEventPlayFragment<VsaasFragmentEventPlayBinding, VsaasEventPlayViewModel>() {

    /**
     * Values stored in mPlayState. PLAY_STOP is the only one that ends the mTimeRunnable loop.
     */
    companion object {
        private const val PLAY_STOP = 0
        private const val PLAY_PLAYING = 1
        private const val PLAY_PAUSE = 2
    }

    override val viewModel: VsaasEventPlayViewModel by viewModels()
    private var mEventInfo: VsaasEventInfo? = null
    /**
     * A single Toast is kept, so a new message replaces the text of the one on screen instead of
     * queuing another toast.
     */
    private var mToast: Toast? = null

    override val bindingInflater: (LayoutInflater) -> VsaasFragmentEventPlayBinding =
        VsaasFragmentEventPlayBinding::inflate

    /**
     * Set by the fullscreen button and cleared by exitFullPlay. stopPlay reads it to decide
     * whether the controls are shown again.
     */
    var isFullscreen = false
        private set

    /**
     * Starts at PLAY_STOP, so the first tap on the play button goes through startPlay using the
     * last mEventInfo.
     */
    private var mPlayState = PLAY_STOP
    private var mEventViewClickListener: EventViewClickListener? = null

    @SuppressLint("ShowToast")
    private fun showToast(text: String) {
        mToast?.let {
            it.setText(text)
        } ?: kotlin.run {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        }
        mToast?.show()
    }

    private val onInfoListener = IMediaPlayer.OnInfoListener { mp, what, extra ->
        when (what) {
            // The first frame has rendered, so the duration is known. The seek bar max stays in
            // milliseconds, the same unit as currentPosition and seekTo, while the label gets
            // seconds. For example, a 65000 ms clip gives a max of 65000 and passes 65 to
            // durationToTime.
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutSeverBusy.visibility = View.GONE
                binding.tvPlayTotalTime.text =
                    Times.durationToTime(binding.ijkVideoView.duration / 1000L)
                // set max value
                binding.playSeekBar.max = binding.ijkVideoView.duration
                // A delay of 0 starts the position polling as soon as playback is visible.
                scheduleRunnable(mTimeRunnable, 0)
            }
        }
        false
    }

    /**
     * A playback error swaps the loading layer for the server-busy layer.
     */
    private val onErrorListener = IMediaPlayer.OnErrorListener { mp, what, extra ->
        binding.layoutSeverBusy.visibility = View.VISIBLE
        binding.layoutLoading.visibility = View.GONE
        false
    }

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        // Seeks only when the user releases the thumb. Progress is in milliseconds because max was
        // set from the duration.
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            binding.ijkVideoView.seekTo(seekBar!!.progress)
        }
    }

    /**
     * stopPlay writes 0 to the current-time label, so the two lines after it overwrite that with
     * the full duration and leave the bar at the end.
     */
    private val onCompletionListener = IMediaPlayer.OnCompletionListener {
        stopPlay()
        binding.tvPlayCurrentTime.text = Times.durationToTime(binding.ijkVideoView.duration / 1000L)
        binding.playSeekBar.progress = binding.ijkVideoView.duration

    }
    /**
     * Carries positions from mTimeRunnable to the observer in bindData. postValue delivers each
     * value on the main thread.
     */
    private val eventProcessUpdate = MutableLiveData<Int>()
    /**
     * Posts the position, then sleeps 500 ms, until mPlayState becomes PLAY_STOP. Pausing does not
     * end the loop, so the same position keeps being posted while paused.
     */
    private val mTimeRunnable = Runnable {
        while (mPlayState != PLAY_STOP) {
            eventProcessUpdate.postValue(binding.ijkVideoView.currentPosition)
            SystemClock.sleep(500)
        }
    }


    /**
     * Implemented by the host so it can follow exits from fullscreen, entering fullscreen and a
     * stop after a failure.
     */
    interface EventViewClickListener {
        fun exitFullPlay()
        fun fullscreen()
        fun onStopPlay()
    }

    /**
     * Called from onCreate with the fragment as lifecycle owner, so the observers are registered
     * once per fragment instance rather than once per created view.
     */
    private fun bindData() {
        with(viewModel) {
            onGotPlayUrl.observe(this@VsaasEventPlayFragment) {
                // The pair holds the stream URL first and the Authorization header value second.
                playUrl(it.first, it.second)
            }
            onDownloadFailed.observe(this@VsaasEventPlayFragment) {
                showToast(getString(R.string.download_failed))
            }
            onDownloadSuccess.observe(this@VsaasEventPlayFragment) {
                showToast(getString(R.string.download_success))
            }
            onLoadEvent.observe(this@VsaasEventPlayFragment) {
                if (it) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                }
            }
            // Reuses the same loadingDialog to show download progress. A progress of 40 shows
            // "40%".
            showLoadingProcess.observe(this@VsaasEventPlayFragment) { progress ->
                loadingDialog.show("$progress%")
            }
        }
        eventProcessUpdate.observe(this) {
            binding.tvPlayCurrentTime.text = Times.durationToTime(it / 1000L)
            binding.playSeekBar.progress = it
        }
        viewModel.onFailed.observe(this) {
            // After a failure, confirming the dialog stops playback and tells the host.
            DialogUnit.createOkDialog(requireContext(), getString(R.string.dialog_something_wrong)) {
                stopPlay()
                mEventViewClickListener?.onStopPlay()
            }.show()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        actionBar.visibility = View.GONE
    }

    /**
     * Wires the seek bar and player callbacks. It also asks removeRunnable to drop mTimeRunnable
     * before a new play schedules it.
     */
    override fun initView() {
        setOnClick()
        binding.playSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        removeRunnable(mTimeRunnable)
        binding.ijkVideoView.enableGetFrame()
        binding.ijkVideoView.setSpeed(1f)
        binding.ijkVideoView.setOnInfoListener(onInfoListener)
        binding.ijkVideoView.setOnErrorListener(onErrorListener)
        binding.ijkVideoView.setOnCompletionListener(onCompletionListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends playback and the polling loop together with the view.
        stopPlay()
    }

    private fun setOnClick() {
        binding.btnCancel.setOnClickListener {
            exitFullPlay()
            mEventViewClickListener?.exitFullPlay()
        }

        // Every control is hidden first, and then showLandscapeController(true) brings all of them
        // except btnFullscreen back with slide-in animations.
        binding.btnFullscreen.setOnClickListener {
            isFullscreen = true
            binding.btnFullscreen.visibility = View.GONE
            binding.btnCancel.visibility = View.GONE
            binding.tvName.visibility = View.GONE
            binding.tvTime.visibility = View.GONE
            binding.btnPlayCtrl.visibility = View.GONE
            binding.tvPlayCurrentTime.visibility = View.GONE
            binding.tvPlayTotalTime.visibility = View.GONE
            binding.playSeekBar.visibility = View.GONE
            mEventViewClickListener?.fullscreen()
            showLandscapeController(true)
        }

        binding.btnPlayCtrl.setOnClickListener {
            // This is a three-way toggle. Stopped restarts through startPlay, which needs
            // mEventInfo from an earlier startPlay call. Paused resumes, and playing pauses.
            // isSelected true marks the paused or stopped look.
            when (mPlayState) {
                PLAY_STOP -> {
                    startPlay(mEventInfo!!)
                }

                PLAY_PAUSE -> {
                    mPlayState = PLAY_PLAYING
                    binding.ijkVideoView.start()
                    binding.btnPlayCtrl.isSelected = false
                }

                else -> {
                    mPlayState = PLAY_PAUSE
                    binding.ijkVideoView.pause()
                    binding.btnPlayCtrl.isSelected = true
                }
            }
        }

        binding.layoutIjkClick.setOnClickListener {
            // Toggling the controller only applies in fullscreen
            if (binding.btnFullscreen.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            // layoutVideo.isSelected is true while the controls are hidden. A tap therefore shows
            // hidden controls and hides visible ones.
            showLandscapeController(binding.layoutVideo.isSelected)
        }
    }

    /**
     * Top views use the top animations and bottom views use the bottom ones, with one Animation
     * instance shared per group. layoutVideo.isSelected then records whether the controls are
     * hidden.
     */
    private fun showLandscapeController(isShow: Boolean) {
        if (isShow) {
            var anim: Animation =
                AnimationUtils.loadAnimation(context, R.anim.top_in_anim)
            binding.btnCancel.startAnimation(anim)
            binding.btnCancel.visibility = View.VISIBLE
            binding.tvName.startAnimation(anim)
            binding.tvName.visibility = View.VISIBLE
            binding.tvTime.startAnimation(anim)
            binding.tvTime.visibility = View.VISIBLE
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in_anim)
            binding.btnPlayCtrl.startAnimation(anim)
            binding.btnPlayCtrl.visibility = View.VISIBLE
            binding.tvPlayCurrentTime.startAnimation(anim)
            binding.tvPlayCurrentTime.visibility = View.VISIBLE
            binding.tvPlayTotalTime.startAnimation(anim)
            binding.tvPlayTotalTime.visibility = View.VISIBLE
            binding.playSeekBar.startAnimation(anim)
            binding.playSeekBar.visibility = View.VISIBLE
        } else {
            var anim = AnimationUtils.loadAnimation(context, R.anim.top_out_anim)
            binding.btnCancel.startAnimation(anim)
            binding.btnCancel.visibility = View.GONE
            binding.tvName.startAnimation(anim)
            binding.tvName.visibility = View.GONE
            binding.tvTime.startAnimation(anim)
            binding.tvTime.visibility = View.GONE
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out_anim)
            binding.btnPlayCtrl.startAnimation(anim)
            binding.btnPlayCtrl.visibility = View.GONE
            binding.tvPlayCurrentTime.startAnimation(anim)
            binding.tvPlayCurrentTime.visibility = View.GONE
            binding.tvPlayTotalTime.startAnimation(anim)
            binding.tvPlayTotalTime.visibility = View.GONE
            binding.playSeekBar.startAnimation(anim)
            binding.playSeekBar.visibility = View.GONE
        }
        binding.layoutVideo.isSelected = !isShow
    }

    private fun playUrl(url: String, authorization: String) {
        // The state is set to playing before the stream starts, so the button and the polling loop
        // treat the clip as active.
        mPlayState = PLAY_PLAYING

        val headers = ArrayMap<String, String>()
        headers["Authorization"] = authorization
        binding.ijkVideoView.setVideoPath(url, headers)
        binding.ijkVideoView.start()

    }

    /**
     * Restores the inline layout: the fullscreen button and bottom controls are visible, and the
     * header items are hidden. layoutVideo.isSelected is left unchanged.
     */
    fun exitFullPlay() {
        isFullscreen = false
        binding.btnFullscreen.visibility = View.VISIBLE
        binding.btnCancel.visibility = View.GONE
        binding.tvName.visibility = View.GONE
        binding.tvTime.visibility = View.GONE
        binding.btnPlayCtrl.visibility = View.VISIBLE
        binding.tvPlayCurrentTime.visibility = View.VISIBLE
        binding.tvPlayTotalTime.visibility = View.VISIBLE
        binding.playSeekBar.visibility = View.VISIBLE
    }

    fun setEventViewClickListener(listener: EventViewClickListener) {
        mEventViewClickListener = listener
    }

    fun startPlay(eventInfo: VsaasEventInfo) {
        // The render is set to 1 here, and stopPlay sets it back to 0.
        binding.ijkVideoView.setRender(1)
        binding.btnPlayCtrl.isSelected = false
        binding.layoutLoading.visibility = View.VISIBLE
        binding.layoutSeverBusy.visibility = View.GONE

        mEventInfo = eventInfo
        binding.tvName.text = eventInfo.deviceName
        // hh with a gives a 12-hour clock with an AM/PM marker in the default locale.
        binding.tvTime.text =
            SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault()).format(eventInfo.timestamp)

        // mPlayState is not changed here. It becomes playing only when the URL arrives and playUrl
        // runs.
        viewModel.getEventPlayUrl(eventInfo)

    }

    /**
     * Reads back the labels that startPlay filled.
     */
    val playName: String
        get() = binding.tvName.text.toString()

    val playTime: String
        get() = binding.tvTime.text.toString()

    fun stopPlay() {
        // Setting PLAY_STOP first lets the polling loop exit on its next check.
        mPlayState = PLAY_STOP
        binding.btnPlayCtrl.isSelected = true

        binding.ijkVideoView.stopPlayback()
        binding.ijkVideoView.setRender(0)
        removeRunnable(mTimeRunnable)
        checkFullscreen()
        // In fullscreen the controls are shown again so the user can restart or exit.
        if (isFullscreen) {
            showLandscapeController(true)
        }
        binding.tvPlayCurrentTime.text = Times.durationToTime(0)
    }

    /**
     * The fullscreen button is visible only outside fullscreen.
     */
    private fun checkFullscreen() {
        binding.btnFullscreen.visibility =
            if (isFullscreen) View.GONE else View.VISIBLE
    }


}
