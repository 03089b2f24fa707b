/*
 * Shows an incoming call from one device: it rings until the user answers or rejects, and starts
 * the live stream in the background meanwhile. onCreate registers the LiveData observers first,
 * then builds the views, ringtone and audio manager, and starts streaming. From then on the view
 * model's events drive the screen: answered here, answered elsewhere, loading, timer and exit.
 * Player status flows back into the view model's connect state. The audio mode is switched only
 * when the call is answered here, and it is restored a single time, on exit or in onDestroy.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityIncomingCallBinding
import com.tutk.hestia.base.Permission
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.main.meida.MyAudioManager
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.Times
import com.tutk.hestia.widget.tk.TkDialog
import com.tutk.hestia.widget.tk.TkMessageDialog
import com.tutk.hestia.widget.tk.TkRing
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

@AndroidEntryPoint
class IncomingCallActivity : Hilt_IncomingCallActivity<ActivityIncomingCallBinding, IncomingCallViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityIncomingCallBinding get() =
        ActivityIncomingCallBinding::inflate

    override val viewModel: IncomingCallViewModel by viewModels()

    private lateinit var audioManager: MyAudioManager

    /**
     * Set to true only when hasBeenAnsweredBySelf emits. It keeps setAcceptedCallLayout and
     * setVolume inert if video starts before the user answers.
     */
    private var isAcceptedCall: Boolean = false

    /**
     * Holds the audio mode saved in setAudio, which releaseAudio writes back.
     */
    private var systemAudioMode: Int = 0

    /**
     * Lets onDestroy skip releaseAudio when exit has already run it.
     */
    private var isAudioReleased: Boolean = false

    /**
     * Answering only asks the view model. The layout switches later, when hasBeenAnsweredBySelf
     * emits.
     */
    private fun initIncomingCallLayout() = binding.incomingCallLayout.run {
        deviceName.text = viewModel.getDeviceName()
        answerCall.setOnClickListener {
            viewModel.answerCall()
        }
        rejectCall.setOnClickListener {
            exitViewModel()
        }
    }

    private lateinit var tkRing: TkRing
    /**
     * Starts as true so the microphone opens on its own once the call is accepted and video is
     * playing. changeTalkImage keeps it in step with the icon.
     */
    private var isTalking = true

    /**
     * Returns false without touching the microphone when the audio permission check fails, so
     * callers can reset the icon. The start or stop runs on the IO scheduler, and both callbacks
     * are empty, so its result and any error are ignored. The disposable goes into the view
     * model's disposable set.
     */
    private fun setSpeak(isTalking: Boolean): Boolean {
        if (!checkPermissions(HestiaConfigs.PERMISSION_AUDIO, Permission.RECORD_AUDIO)) {
            return false
        }
        val micDisposable = if (isTalking) {
            binding.player.startMicrophone(viewModel.udid)
        } else {
            binding.player.stopMicrophone(viewModel.udid)
        }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {

                },
                {

                }
            )
        viewModel.disposable.add(micDisposable)
        return true
    }

    /**
     * Runs from both hasBeenAnsweredBySelf and VIDEO_STARTED, since either can come first. If the
     * call is answered before video starts, the layout switches but talk stays disabled. The later
     * VIDEO_STARTED call then enables talk and opens the microphone.
     */
    private fun setAcceptedCallLayout() {
        if (!isAcceptedCall) return
        binding.acceptedCallLayout.root.visibility = View.VISIBLE
        binding.incomingCallLayout.root.visibility = View.GONE
        binding.acceptedCallLayout.talk.isEnabled = binding.player.isPlaying()
        // If the microphone cannot be opened, the icon and isTalking drop to off.
        if (binding.player.isPlaying() && isTalking && !setSpeak(true)) {
            changeTalkImage(false)
        }
    }

    private fun changeTalkImage(isTalking: Boolean) {
        binding.acceptedCallLayout.talk.setImageResource(
            if (isTalking) R.drawable.btn_doorbell_microphone
            else R.drawable.btn_doorbell_microphone_off
        )
        this.isTalking = isTalking
    }

    /**
     * Hands the view model a Completable that stops the player. The view model decides when to run
     * it, and its onExit event then leads to exit().
     */
    private fun exitViewModel() {
        viewModel.exit {
            Completable.create {
                binding.player.stop()
                it.onComplete()
            }
        }
    }

    private fun initAcceptedCallLayout() = binding.acceptedCallLayout.run {
        cutCall.setOnClickListener {
            exitViewModel()
        }

        // Flips the state first and then applies it. If the permission check fails, the state
        // reverts to off.
        talk.setOnClickListener {
            changeTalkImage(!isTalking)
            if (!setSpeak(isTalking)) {
                changeTalkImage(false)
            }
        }
        // The value passed here goes to changeTalkImage, which updates both the icon and
        // isTalking.
        talk.setOnEnabledListener {
            changeTalkImage(it)
        }

        deviceName.text = viewModel.getDeviceName()
    }

    private lateinit var connectStateUnit: ConnectStateUnit

    private fun initState() {
        connectStateUnit = ConnectStateUnit(binding.connectState)
    }

    private fun initRingTone() {
        tkRing = TkRing(this)
        tkRing.start(R.raw.music1)
    }

    /**
     * The dialog is built up front but shown only when hasBeenAnsweredByAnother emits. Its single
     * button leaves the call.
     */
    private fun initDialog() {
        val sf = TkDialog(this)
        sf.setOnClick(object : TkDialog.OnClickListener() {
            override fun onSingleClick(vsaasDialog: TkMessageDialog) {
                super.onSingleClick(vsaasDialog)
                exitViewModel()
            }
        })
        hasBeenAnsweredByAnotherDialog = sf.create1ButtonDialog(
            null, String.format(
                getString(R.string.incoming_call_answered_by_another),
                viewModel.getDeviceName()
            ),
            getString(R.string.ok), false
        )
    }

    private lateinit var hasBeenAnsweredByAnotherDialog: TkMessageDialog

    /**
     * The loading dialog and connectStateUnit must exist before any observer in bindData fires.
     */
    private fun initView() {
        loadingDialog = TkDialog(this).createLoading(null)
        initPlayer()
        initIncomingCallLayout()
        initAcceptedCallLayout()
        initState()
        initDialog()
    }

    private fun showFailedDialog(onExit: () -> Unit, onTryAgain: () -> Unit) {
        DialogUnit.create2ButtonsDialog(
            this,
            null,
            getString(R.string.dialog_something_wrong_try_again),
            getString(R.string.dialog_exit),
            getString(R.string.dialog_try_again),
            whenClickedLeftButton = onExit,
            whenClickedRightButton = onTryAgain
        ).show()

    }

    private fun bindData() {
        viewModel.connectState.observe(this) {
            Timber.tag("IncomingCall").d("Device state: $it")
            connectStateUnit.setState(it)
            // On a failed connection the player is stopped. Try again reruns startStreaming and
            // Exit goes through the view model.
            if (it == IncomingCallViewModel.ConnectState.ConnectFailed) {
                binding.player.stop()
                showFailedDialog(
                    onExit = { exitViewModel() },
                    onTryAgain = { startStreaming() }
                )
            }
        }

        viewModel.timerOfSec.observe(this) {
            binding.acceptedCallLayout.timer.text = Times.durationToTime(it.toLong())
        }

        viewModel.onExit.observe(this) {
            exit()
        }

        viewModel.onLoadEvent.observe(this) {
            if (it) loadingDialog.show()
            else loadingDialog.dismiss()
        }

        // Order on answering: mark the call accepted, switch the layout, silence the ring, start
        // the timer, then switch audio. setAudio's setVolume needs isAcceptedCall to be set
        // already.
        viewModel.hasBeenAnsweredBySelf.observe(this) {
            isAcceptedCall = true
            setAcceptedCallLayout()
            tkRing.stop()
            viewModel.startTimer()
            setAudio()
        }

        viewModel.hasBeenAnsweredByAnother.observe(this) {
            tkRing.stop()
            hasBeenAnsweredByAnotherDialog.show()
        }
    }

    /**
     * Needs both an accepted call and a playing player. It is called from setAudio and from
     * VIDEO_STARTED, so whichever happens later turns the volume on.
     */
    private fun setVolume() {
        if (!isAcceptedCall) return
        if (!binding.player.isPlaying()) return
        binding.player.startVolume()
    }

    /**
     * Gives the player this activity's lifecycleScope and maps its statuses onto the view model's
     * connect state. Complete and seek statuses are ignored.
     */
    private fun initPlayer() = binding.player.run {
        lifecycleScope = this@IncomingCallActivity.lifecycleScope
        onPlayerState.observe(this@IncomingCallActivity) {
            when (it) {
                HowardPlayer.PlayStatus.PLAY_PREPARED -> {
                    Timber.tag("IncomingCall").d("IJKPlayer is prepared, start play stream.")
                }
                HowardPlayer.PlayStatus.PLAY_COMPLETE,
                HowardPlayer.PlayStatus.RECORD_COMPLETE,
                HowardPlayer.PlayStatus.SEEK_COMPLETE -> {
                }

                HowardPlayer.PlayStatus.VIDEO_STARTED -> {
                    Timber.tag("IncomingCall").d("IJKPlayer video is start rendering.")
                    viewModel.connectStateChanged(IncomingCallViewModel.ConnectState.Playing)
                    setVolume()
                    setAcceptedCallLayout()
                }

                HowardPlayer.PlayStatus.CONNECTION_FAILED,
                HowardPlayer.PlayStatus.PLAY_VIDEO_ERROR -> {
                    Timber.tag("IncomingCall").d("[IJKPlayer] play video failed.")
                    viewModel.connectStateChanged(IncomingCallViewModel.ConnectState.ConnectFailed)
                }
            }
        }
    }

    /**
     * The view model supplies the value passed to startLiveView. This runs on create and again on
     * Try again.
     */
    private fun startStreaming() {
        viewModel.startStreaming {
            binding.player.startLiveView(it, HowardPlayer.VideoType.NORMAL)
        }
    }


    /**
     * Observers are registered before the fields they use are set. This works because LiveData
     * delivers only once the activity is started, after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
        initView()
        initRingTone()
        initAudio()
        startStreaming()
    }

    /**
     * Saves the current mode before switching to communication mode with the speakerphone on, so
     * releaseAudio can restore it.
     */
    private fun setAudio() {
        systemAudioMode = audioManager.mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        setVolume()
    }

    private fun initAudio() {
        audioManager = MyAudioManager(this)
    }

    /**
     * Releases audio before finishing, so onDestroy finds isAudioReleased already true.
     */
    private fun exit() {
        releaseAudio()
        loadingDialog.dismiss()
        finish()
    }

    /**
     * Stops and releases the ringtone, restores the saved audio mode, turns the speakerphone off,
     * and marks this as done.
     */
    private fun releaseAudio() {
        tkRing.stop()
        tkRing.release()
        audioManager.mode = systemAudioMode
        audioManager.isSpeakerphoneOn = false
        isAudioReleased = true
    }

    override fun onDestroy() {
        if (!isAudioReleased) releaseAudio()
        super.onDestroy()
    }

    /**
     * Home and Back are consumed by returning true, so they never reach the default handling. The
     * call is left only through the reject, hang-up or dialog buttons.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME,
            KeyEvent.KEYCODE_BACK -> {
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen. The
         * UDID travels under the key "udid".
         */
        fun generateIntent(context: Context, udid: UDID): Intent {
            return Intent(context, IncomingCallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("udid", udid)
            }
        }
    }

}
