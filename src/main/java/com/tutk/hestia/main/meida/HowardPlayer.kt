/*
 * A ConstraintLayout view that wraps the bound IjkVideoView and drives both live view and recorded
 * playback for one device, reporting progress as LiveData. startLiveView and startPlayback get an
 * IJKPlayerSetting from the device's streaming protocol through setIjkplayerOptions, which also
 * fixes the video type. When the setting reports success, startSuccess installs the player
 * listeners and then lays out the views on the main thread. In object-tracking mode, a coroutine
 * loop stores the latest frame under a lock, and getObjectImage reads that frame to crop a
 * thumbnail. lifecycleScope must be assigned before any start succeeds or tracking begins.
 */
package com.tutk.hestia.main.meida

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.LayoutHowardPlayerBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.gesture.GestureProcess
import com.tutk.hestia.main.gesture.OnGestureListener
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.module.kidewarp.KIDewarp
import com.tutk.tutkDevice.utils.AudioCodec

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

import tv.danmaku.ijk.media.player.misc.IjkFrame
import tv.danmaku.ijk.media.player.misc.Rect
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

/**
 * Clicks are not handled through View's own mechanism. They are kept in mClickListener and fired
 * by the gesture processor or by the player view's click listener.
 */
class HowardPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Attaching to this layout makes the inflated views direct children of the player.
     */
    private val binding =
        LayoutHowardPlayerBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Used by startDrawObjectTracking and startSuccess. If either runs before this is assigned, it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var lifecycleScope: LifecycleCoroutineScope

    /**
     * Non-null while microphone capture runs in AVAPI mode. Set by startMicrophone and cleared by
     * stopMicrophone.
     */
    private var catchAudioThread: CatchAudioThread? = null
    /**
     * A null or cancelled job means no tracking loop is running.
     */
    private var drawObjectTrackingJob: Job? = null
    /**
     * Once assigned it is never reset here, so startListenDebugInfo subscribes at most once per
     * view.
     */
    private var listenStreamInfoDisposable: Disposable? = null
    /**
     * Lock shared by the IO tracking loop, which writes mIjkFrame, and getObjectImage, which reads
     * it.
     */
    private val ijkFrameSynchronized = Object()

    private var mClickListener: View.OnClickListener? = null
    /**
     * Latest frame pulled by the tracking loop. It stays null unless OBJ_TRACKING or FISH_EYE
     * frames were fetched.
     */
    private var mIjkFrame: IjkFrame? = null
    /**
     * Protocol-specific setting, replaced on every start. It is null when the device has no
     * streaming protocol.
     */
    private var mIjkPlayerSetting: IJKPlayerSetting<*>? = null
    private var mVideoType: VideoType? = null

    /**
     * True only for OBJ_TRACKING. It gates the tracking loop in resume and in the prepared
     * listener.
     */
    private var isEnabledGetFrame: Boolean = false
    /**
     * True once startPlayback passes its checks, and false when a live view is subscribed. stop
     * reads it to reset the render mode.
     */
    private var isPlaybackPlaying: Boolean = false
    private var isRecording: Boolean = false
    /**
     * Passed to draw for each tracked frame. In PIP mode it also makes subView visible.
     */
    var ijkPlayerMode = IjkVideoView.Mode.NORMAL

    /**
     * Last orientation from onOrientationChanged. It is reapplied after each successful start.
     */
    private var mIsLandscape: Boolean = false

    /**
     * Written with postValue so any thread can report. Rapid posts may reach observers only as the
     * last value.
     */
    private val _onPlayerState = MutableLiveData<PlayStatus>()
    val onPlayerState: LiveData<PlayStatus> = _onPlayerState

    private val _onDebugInfoChanged = MutableLiveData<String>()
    val onDebugInfoChanged: LiveData<String> = _onDebugInfoChanged

    init {
        binding.ijkPlayerView.setCodecThreads(2)

        val gestureListener = object : OnGestureListener {
            override fun onSingleClick() {
                mClickListener?.onClick(this@HowardPlayer)
            }

            override fun onDoubleTap() {}
        }

        // The gesture processor on targetView and the player view's click listener both forward
        // single taps, so a tap reaches the client whichever view is showing.
        GestureProcess(context, binding.targetView, gestureListener)
        binding.ijkPlayerView.setOnClickListener { gestureListener.onSingleClick() }
    }

    /**
     * Runs in a tight loop on an IO thread. A null frame is skipped, and fish-eye frames are
     * stored but not drawn.
     */
    private fun drawObjectTrackingView() {
        val frame = binding.ijkPlayerView.frame
        if (frame != null) {
            synchronized(ijkFrameSynchronized) { mIjkFrame = frame }
            if (mVideoType != VideoType.FISH_EYE) {
                if (ijkPlayerMode == IjkVideoView.Mode.PIP && binding.subView.visibility != VISIBLE) {
                    // The visibility change is posted to the view's thread because this method
                    // runs off the UI thread.
                    binding.subView.post { binding.subView.visibility = View.VISIBLE }
                }
                // Draws the frame and its tracking overlays into targetView and subView.
                binding.ijkPlayerView.draw(frame, binding.targetView, binding.subView, ijkPlayerMode)
            }
        }
    }

    fun getVideoCachedDuration(): Long = binding.ijkPlayerView.videoCachedDuration

    fun getCurrentPosition(): Int = binding.ijkPlayerView.currentPosition

    fun isPlaying(): Boolean = binding.ijkPlayerView.isPlaying

    /**
     * Does nothing until a start has created a setting.
     */
    fun startVolume() {
        mIjkPlayerSetting?.startListen()
    }

    fun stopVolume() {
        mIjkPlayerSetting?.stopListen()
    }

    /**
     * Fails if no setting exists, then calls the setting's startMicrophone. Only after that
     * completes, and only for an AVAPI setting, it reads the send format and starts the capture
     * thread. Other protocols complete straight after startMicrophone.
     */
    fun startMicrophone(udid: UDID): Completable =
        Single.create<IJKPlayerSetting<*>> {
            val ijkPlayerSetting = mIjkPlayerSetting
            if (ijkPlayerSetting == null) {
                // tryOnError delivers the error only if the subscriber is still active.
                it.tryOnError(Exception("Start microphone failed: mIjkPlayerSetting == null"))
                return@create
            }
            it.onSuccess(ijkPlayerSetting)
        }
            .flatMapCompletable {
                it.startMicrophone(udid)
            }.andThen(CompletableSource {
                // Reads the field again because it may have been replaced since the Single
                // emitted.
                val ijkPlayerSetting = mIjkPlayerSetting
                if (ijkPlayerSetting is IJKSettingAVAPIMode) {
                    val audioConfigs =
                        ijkPlayerSetting.getSendAudioFormat(udid)
                    if (ijkPlayerSetting == null || audioConfigs == null) {
                        // Fails when the device gives no speaker preset for this udid.
                        it.onError(Exception("error: Speak audio configs is null"))
                        return@CompletableSource
                    }
                    // Only one capture thread runs at a time. Its callback keeps the udid of the
                    // call that created it.
                    if (catchAudioThread == null) {
                        // Reads mIjkPlayerSetting on each chunk, so sending stops having an effect
                        // once the setting is null.
                        catchAudioThread = CatchAudioThread(context, audioConfigs) { audioData ->
                            mIjkPlayerSetting?.sendAudioData(udid, audioData)
                        }
                        // The buffer size is set before start().
                        val catchBufferSize = getAudioRecordSize(audioConfigs)
                        catchAudioThread?.maxCatchBufferSize = catchBufferSize
                        catchAudioThread?.start()
                    }
                }

                it.onComplete()
            })


    /**
     * Maps the speaker codec to a capture buffer size. G726, G711A and G711U give 320, while PCM,
     * ADPCM and other codecs give 640. A codec string that AudioCodec cannot resolve is treated as
     * PCM, so it gives 640.
     */
    private fun getAudioRecordSize(audioConfigs: CameraCapability.Channel.Speaker.Preset): Int {
        return when (AudioCodec.getAudioCodec(audioConfigs.codec)
            ?: AudioCodec.PCM) {
            AudioCodec.PCM -> AUDIO_CODEC_SIZE_DEFAULT
            AudioCodec.G726 -> AUDIO_CODEC_SIZE_G7XX
            AudioCodec.ADPCM -> AUDIO_CODEC_SIZE_DEFAULT
            AudioCodec.G711A, AudioCodec.G711U -> AUDIO_CODEC_SIZE_G7XX
            else -> AUDIO_CODEC_SIZE_DEFAULT
        }
    }

    /**
     * The capture thread is stopped only after the setting's stopMicrophone completes and only if
     * the current setting is AVAPI. If stopMicrophone errors, the andThen step never runs.
     */
    fun stopMicrophone(udid: UDID): Completable =
        Single
            .create<IJKPlayerSetting<*>> {
                val ijkPlayerSetting = mIjkPlayerSetting
                if (ijkPlayerSetting == null) {
                    it.tryOnError(Exception("Stop microphone failed: mIjkPlayerSetting == null"))
                    return@create
                }
                it.onSuccess(ijkPlayerSetting)
            }
            .flatMapCompletable {
                it.stopMicrophone(udid)
            }
            .andThen(CompletableSource {
                if (mIjkPlayerSetting is IJKSettingAVAPIMode) {
                    catchAudioThread?.stopThread()
                    catchAudioThread = null
                }
                it.onComplete()
            })

    fun seekTo(progress: Int) {
        binding.ijkPlayerView.seekTo(progress)
    }

    /**
     * `isCancelled != false` is also true when the job is null, so a loop launches only when none
     * is running. The loop polls frames without any delay until it is cancelled.
     */
    private fun startDrawObjectTracking() {
        if (drawObjectTrackingJob?.isCancelled != false) {
            drawObjectTrackingJob = lifecycleScope.launch(Dispatchers.IO) {
                while (isActive) {
                    drawObjectTrackingView()
                }
            }
        }
    }

    /**
     * Restarts tracking, because pause cancelled the loop.
     */
    fun resume() {
        binding.ijkPlayerView.start()
        if (isEnabledGetFrame) {
            startDrawObjectTracking()
        }
    }

    /**
     * Cancels tracking first so the loop stops pulling frames from a paused player.
     */
    fun pause() {
        drawObjectTrackingJob?.cancel()
        binding.ijkPlayerView.pause()
    }

    /**
     * Synchronized because startFailed also calls this, from whatever thread runs the setting's
     * callbacks. The render is reset to 0 only after playback, which set it to 1.
     */
    @Synchronized
    fun stop() {
        drawObjectTrackingJob?.cancel()
        binding.ijkPlayerView.pause()
        binding.ijkPlayerView.stopPlayback()
        mIjkPlayerSetting?.release()
        if (isPlaybackPlaying) binding.ijkPlayerView.setRender(0)
    }

    /**
     * NORMAL and FISH_EYE decode with MediaCodec, while OBJ_TRACKING enables frame retrieval. The
     * when is exhaustive, so a new VideoType must be added here.
     */
    private fun setIjkplayerPlayMode(videoType: VideoType) {
        mVideoType = videoType
        isEnabledGetFrame = when (videoType) {
            VideoType.NORMAL,
            VideoType.FISH_EYE -> {
                binding.ijkPlayerView.enableMediaCodec()
                false
            }
            VideoType.OBJ_TRACKING -> {
                binding.ijkPlayerView.enableGetFrame()
                true
            }
        }
    }

    /**
     * Durations of 1000 ms or more show as seconds, so 1500 gives "1.50 sec". Shorter ones stay in
     * ms, so 750 gives "750 msec".
     */
    private fun formatedDurationMilli(duration: Long): String {
        return if (duration >= 1000) {
            String.format(Locale.US, "%.2f sec", duration.toFloat() / 1000.0f)
        } else {
            String.format(Locale.US, "%d msec", duration)
        }
    }

    /**
     * A non-positive time or byte count gives "0 B/s" before any division happens. Units step by
     * 1000, so 2,500,000 bytes over 2000 ms is 1,250,000 B/s, shown as "1.25 MB/s".
     */
    private fun formatedSpeed(bytes: Long, elapsed_milli: Long): String {
        if (elapsed_milli <= 0) {
            return "0 B/s"
        }

        if (bytes <= 0) {
            return "0 B/s"
        }

        // Float maths keeps rates below 1 B/ms from truncating to 0.
        val bytes_per_sec = bytes.toFloat() * 1000.0f / elapsed_milli
        return if (bytes_per_sec >= 1000 * 1000) {
            String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000)
        } else if (bytes_per_sec >= 1000) {
            String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000)
        } else {
            String.format(Locale.US, "%d B/s", bytes_per_sec.toLong())
        }
    }

    /**
     * Each run samples the stats, posts the text and completes. repeatWhen resubscribes one second
     * after each completion, forever, on the io scheduler. Disposing the caller's composite stops
     * the polling.
     */
    fun startListenDebugInfo(disposable: CompositeDisposable) {
        if (listenStreamInfoDisposable != null) return

        val repeatWhenObservable = Completable.create {
            val fps = binding.ijkPlayerView.videoOutputFramesPerSecond
            val cacheDur = binding.ijkPlayerView.videoCachedDuration
            val bitRate = binding.ijkPlayerView.videoBitRate

            val fpsStr = String.format(Locale.US, "%.2f", fps)
            val cacheDurStr = formatedDurationMilli(cacheDur)
            // Bit rate is divided by 1000, so 1,536,000 shows as "1536.00 kbs".
            val bitRateStr = String.format(Locale.US, "%.2f kbs", bitRate / 1000f)
            val streamInfo = "FPS: $fpsStr\nVideo Cache: $cacheDurStr\nBitRate: $bitRateStr"
            _onDebugInfoChanged.postValue(streamInfo)

            it.onComplete()
        }
            .repeatWhen { completion ->
                completion.delay(1, TimeUnit.SECONDS)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
        disposable.add(repeatWhenObservable)
        listenStreamInfoDisposable = repeatWhenObservable
    }

    /**
     * The play mode is set first so the new setting is built for the chosen decode path. A null
     * protocol leaves the setting null, which callers report as PLAY_VIDEO_ERROR.
     */
    private fun setIjkplayerOptions(deviceManager: DeviceManager, videoType: VideoType) {
        setIjkplayerPlayMode(videoType)
        mIjkPlayerSetting = deviceManager.streamingProtocol
            ?.newIJKSettingInstance(binding.ijkPlayerView, 0)
    }

    /**
     * Nothing runs until subscription. The Completable finishes as soon as setupLive is called,
     * and the actual result arrives through the callbacks and onPlayerState.
     */
    fun startLiveView(
        deviceManager: DeviceManager,
        videoType: VideoType = VideoType.NORMAL
    ): Completable =
        Completable.create {
            setIjkplayerOptions(deviceManager, videoType)
            val ijkPlayerSetting = mIjkPlayerSetting
            if (ijkPlayerSetting != null) {
                ijkPlayerSetting.setupLive(deviceManager, startSuccess(), startFailed())
            } else {
                _onPlayerState.postValue(PlayStatus.PLAY_VIDEO_ERROR)
            }
            it.onComplete()
        }.doOnSubscribe {
            // doOnSubscribe runs before the create body, so the flag is cleared before setup.
            isPlaybackPlaying = false
        }

    /**
     * Ensures a connection first, then requires a start time or a file name. It then switches the
     * render, builds the setting and calls setupPlayback on a new thread.
     */
    fun startPlayback(
        deviceManager: DeviceManager,
        playingStartTime: Int? = null,
        playingFileName: String? = null,
        videoType: VideoType = VideoType.NORMAL,
        disposable: CompositeDisposable,
    ) {
        val streamingProtocol = deviceManager.streamingProtocol

        val isNeedConnect = when (streamingProtocol) {
            StreamingProtocol.Webrtc -> {
                // For WebRTC, an alive nebula state is enough.
                deviceManager.connection.nebulaOnlineState.value != AliveState.IS_ALIVE
            }
            StreamingProtocol.AVAPI -> {
                // For AVAPI, nebula must be alive and iotcConnectState must also equal 21.
                !(deviceManager.connection.nebulaOnlineState.value == AliveState.IS_ALIVE &&
                        deviceManager.connection.iotcConnectState.value == 21)
            }
            // Tunnel, or no protocol at all, never triggers a connect.
            StreamingProtocol.Tunnel -> false
            null -> false
        }

        if (isNeedConnect) {
            // On success this repeats the whole call, so the connection state is checked again. A
            // failure or the 10-second timeout posts CONNECTION_FAILED.
            val connectDevice = deviceManager.connection.connectDevice()
                .mainSchedulers()
                .timeout(10, TimeUnit.SECONDS)
                .subscribe({
                    startPlayback(
                        deviceManager,
                        playingStartTime,
                        playingFileName,
                        videoType,
                        disposable
                    )
                }, {
                    _onPlayerState.postValue(PlayStatus.CONNECTION_FAILED)
                })
            // Adding it to the composite lets the caller cancel a pending connect.
            disposable.add(connectDevice)
            return
        }

        // With a null time and a null or empty name, startFailed stops the player and posts
        // PLAY_VIDEO_ERROR.
        if (playingStartTime == null && playingFileName.isNullOrEmpty()) {
            startFailed().invoke()
            return
        }

        // Set before setup so that stop resets the render to 0 if the start fails.
        isPlaybackPlaying = true
        binding.ijkPlayerView.setRender(1)

        setIjkplayerOptions(deviceManager, videoType)

        // setupPlayback is called on this plain thread. The callbacks built below therefore use
        // postValue and switch to Main for view work.
        Thread {
            val ijkPlayerSetting = mIjkPlayerSetting
            if (ijkPlayerSetting != null) {
                ijkPlayerSetting.setupPlayback(
                    deviceManager,
                    playingStartTime,
                    playingFileName,
                    startSuccess(),
                    startFailed()
                )
            } else {
                _onPlayerState.postValue(PlayStatus.PLAY_VIDEO_ERROR)
            }
        }.start()
    }

    /**
     * Each call builds a fresh callback. Listeners are installed on the calling thread, and view
     * type and orientation are applied on Main.
     */
    private fun startSuccess(): () -> Unit = {
        setupIJKListeners()
        lifecycleScope.launch(Dispatchers.Main) {
            setVideoViewType()
            onOrientationChanged(mIsLandscape)
        }
    }

    private fun startFailed(): () -> Unit = {
        stop()
        _onPlayerState.postValue(PlayStatus.PLAY_VIDEO_ERROR)
    }

    /**
     * Player errors map to CONNECTION_FAILED. On prepare, the volume is set to 0 and tracking
     * starts if enabled. Info code 3 maps to VIDEO_STARTED and 10400 to RECORD_COMPLETE, while
     * 10200 and 10300 are only logged.
     */
    private fun setupIJKListeners() {
        binding.ijkPlayerView.setOnErrorListener { _, _, _ ->
            _onPlayerState.postValue(PlayStatus.CONNECTION_FAILED)
            false
        }
        binding.ijkPlayerView.setOnPreparedListener {
            binding.ijkPlayerView.setVolume(0.0f)
            if (isEnabledGetFrame) {
                startDrawObjectTracking()
            }
            _onPlayerState.postValue(PlayStatus.PLAY_PREPARED)
        }
        binding.ijkPlayerView.setOnInfoListener { _, what, _ ->
            when (what) {
                3 -> {
                    _onPlayerState.postValue(PlayStatus.VIDEO_STARTED)
                }

                10400 -> {
                    _onPlayerState.postValue(PlayStatus.RECORD_COMPLETE)
                    Timber.tag("Media")
                        .i("[$TAG][setupIJKListeners] video record complete")
                }

                10200 -> {
                    Timber.tag("Media").i("[$TAG][setupIJKListeners] Media frame dropped")
                }

                10300 -> {
                    Timber.tag("Media")
                        .i("[$TAG][setupIJKListeners] resume from frame dropped")
                }
            }
            false
        }
        binding.ijkPlayerView.setOnCompletionListener {
            _onPlayerState.postValue(PlayStatus.PLAY_COMPLETE)
        }
        binding.ijkPlayerView.setOnSeekCompleteListener {
            _onPlayerState.postValue(PlayStatus.SEEK_COMPLETE)
        }
    }

    /**
     * true sets both sizes to 0, which a ConstraintLayout parent reads as match-constraints. false
     * shrinks the view to 1×1 px instead of making it GONE.
     */
    private fun setIjkVideoViewVisibility(isVisibility: Boolean) {
        val params = binding.ijkPlayerView.layoutParams
        if (isVisibility) {
            params.height = 0
            params.width = 0
        } else {
            params.height = 1
            params.width = 1
        }
        binding.ijkPlayerView.layoutParams = params
    }

    /**
     * OBJ_TRACKING shows targetView and shrinks the player. FISH_EYE shows fishEyeView and leaves
     * the player size as it is. NORMAL or a null type restores the player and hides all overlays.
     */
    internal fun setVideoViewType() {
        when (mVideoType) {
            VideoType.OBJ_TRACKING -> {
                binding.fishEyeView.visibility = View.GONE
                binding.subView.visibility = View.GONE
                binding.targetView.visibility = View.VISIBLE
                setIjkVideoViewVisibility(false)
            }
            VideoType.FISH_EYE -> {
                binding.fishEyeView.visibility = View.VISIBLE
                binding.subView.visibility = View.GONE
                binding.targetView.visibility = View.GONE
            }
            else -> {
                binding.fishEyeView.visibility = View.GONE
                binding.subView.visibility = View.GONE
                binding.targetView.visibility = View.GONE
                setIjkVideoViewVisibility(true)
            }
        }
    }

    /**
     * Only stores the listener. It fires from the listeners set up in init, not from this view's
     * own click handling.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mClickListener = l
    }

    fun getBitmap(): Bitmap? = binding.ijkPlayerView.surfaceViewAsBitmap

    // 依原長寬比例調整人臉范圍
    private fun resizeObjectRect(rectSource: Rect, width: Int, height: Int): Rect {
        // Keeps the source rect's longer side and derives the other side from the target's
        // height/width ratio, centred on the source centre. For example, a 40×100 rect at (10,20)
        // with an 80×80 target becomes 100×100 at (-20,20). The result can extend outside the
        // frame.
        var faceHeight: Int
        var faceWidth: Int

        if (rectSource.height > rectSource.width) {
            faceHeight = rectSource.height
            faceWidth = height * faceHeight / width
        } else {
            faceWidth = rectSource.width
            faceHeight = height * faceWidth / width
        }

        val x = rectSource.width / 2 + rectSource.x - faceWidth / 2
        val y = rectSource.height / 2 + rectSource.y - faceHeight / 2

        return Rect().also {
            it.x = x
            it.y = y
            it.height = faceHeight
            it.width = faceWidth
        }
    }

    /**
     * The whole crop runs under the frame lock, so the tracking loop cannot swap the frame midway.
     * It prefers the first entry whose category equals "Unknown" ignoring case, else the first
     * entry. It returns null when there is no frame or no tracking info.
     */
    fun getObjectImage(resources: Resources): AiObjectImage? {
        synchronized(ijkFrameSynchronized) {
            mIjkFrame?.let { frame ->
                if (frame.trackingInfo.size <= 0) return null

                val info = frame.trackingInfo.firstOrNull {
                    it.category.uppercase(Locale.ROOT) ==
                            "Unknown".uppercase(Locale.ROOT)
                } ?: frame.trackingInfo[0]
                val size = resources.getDimension(R.dimen.ai_face_thumbnail_size).toInt()

                /* crop the bitmap */
                val resizedFaceRect = resizeObjectRect(info.rect, size, size)

                val bitMap = binding.ijkPlayerView.toBitmap(frame)

                // The scale uses the rect before clamping. With size 80 and width 100 the scale is
                // 0.8, and a crop trimmed to 60 px comes out 48 px wide.
                val scaleWidth = size.toFloat() / resizedFaceRect.width
                val scaleHeight = size.toFloat() / resizedFaceRect.height
                val matrix = Matrix().apply {
                    postScale(scaleWidth, scaleHeight)
                }

                // 若是臉部辨識的區域超出影像邊界，可能會闖禍
                if (resizedFaceRect.x < 0) resizedFaceRect.x = 0
                if (resizedFaceRect.y < 0) resizedFaceRect.y = 0
                // Trimming uses the already-clamped origin. In a 640-wide bitmap, x 600 with width
                // 100 becomes width 40.
                if (resizedFaceRect.x + resizedFaceRect.width > bitMap.width) resizedFaceRect.width =
                    bitMap.width - resizedFaceRect.x
                if (resizedFaceRect.y + resizedFaceRect.height > bitMap.height) resizedFaceRect.height =
                    bitMap.height - resizedFaceRect.y
                // The matrix scales the crop toward the thumbnail size, and filter=true smooths
                // the result.
                val resizeBitmap = Bitmap.createBitmap(
                    bitMap,
                    resizedFaceRect.x,
                    resizedFaceRect.y,
                    resizedFaceRect.width,
                    resizedFaceRect.height,
                    matrix,
                    true
                )
                val objectThumbnailImg: Drawable = BitmapDrawable(resources, resizeBitmap)

                // The returned rect is in frame coordinates after clamping.
                return AiObjectImage(
                    objectThumbnailImg,
                    resizedFaceRect,
                    info.category,
                    info.vector
                )
            }
            return null
        }
    }

    /**
     * A null mode falls back to the view's current mode. In landscape or Sphere mode the view is
     * pinned to the parent top and matched to its constraints. Otherwise it is unpinned and made
     * 1.225× the screen height, with centerToTop at 0.3875×. On a 2000 px screen that gives 2450
     * and 775.
     */
    private fun changeFishEye(mode: KIDewarp.KIDewarpMode?) {
        val kiDewarpMode = mode
            ?: getFishEyeMode()

        val params = binding.fishEyeView.layoutParams as ConstraintLayout.LayoutParams
        if (mIsLandscape || kiDewarpMode == KIDewarp.KIDewarpMode.KIDewarp_Sphere) {
            // 0 is ConstraintLayout's parent id and -1 is UNSET.
            params.topToTop = 0
            params.height = 0
        } else {
            val screenHeight = context.resources.displayMetrics.heightPixels
            binding.fishEyeView.apply {
                centerToTop =
                    screenHeight.times(1 - 0.6125f)
            }
            params.topToTop = -1
            params.height = (screenHeight.times(0.6125f) * 2).toInt()
        }
        binding.fishEyeView.reset()
        binding.fishEyeView.layoutParams = params
    }

    /**
     * Reassigning the subView params makes it request a new layout.
     */
    internal fun onOrientationChanged(isLandScape: Boolean) {
        mIsLandscape = isLandScape
        if (mVideoType == VideoType.FISH_EYE) changeFishEye(null)

        val params = binding.subView.layoutParams as ConstraintLayout.LayoutParams
        binding.subView.layoutParams = params
    }

    /**
     * isRecording is set right after the call, without confirming that recording started.
     */
    fun startRecord(path: String) {
        binding.ijkPlayerView.startVideoRecord(path, 180)
        isRecording = true
    }

    fun getRecordDuration(): Int {
        return binding.ijkPlayerView.getRecordingPosition()
    }

    fun stopRecord() {
        binding.ijkPlayerView.stopVideoRecord()
        isRecording = false
    }

    fun isRecording(): Boolean {
        return isRecording
    }

    fun getFishEyeMode(): KIDewarp.KIDewarpMode {
        return binding.fishEyeView.mode
    }

    /**
     * Only sets the mode. It does not call changeFishEye, so the layout stays as it is until the
     * next orientation change.
     */
    fun setFishEyeMode(mode: KIDewarp.KIDewarpMode) {
        binding.fishEyeView.mode = mode
    }

    /**
     * Posted through onPlayerState. CONNECTION_FAILED comes from both connect failures and player
     * errors, and PLAY_VIDEO_ERROR from a missing setting or startFailed.
     */
    enum class PlayStatus {
        PLAY_PREPARED, /* prepared */
        RECORD_COMPLETE, /* video record complete */
        VIDEO_STARTED, /* start-up playback */
        PLAY_COMPLETE, /* complete-playback */
        SEEK_COMPLETE, /* seek complete */
        PLAY_VIDEO_ERROR, /* prepare failed or playback failed */
        CONNECTION_FAILED /* connection error */
    }

    /**
     * Selects the decode path in setIjkplayerPlayMode and the visible views in setVideoViewType.
     */
    enum class VideoType {
        NORMAL,
        FISH_EYE,
        OBJ_TRACKING
    }

    companion object {
        private const val TAG = "TUTK - HowardPlayer"

        private const val SCREEN_PERCENT = 0.519f
        private const val ADVERTISEMENT_PERCENT = 0.078f
        private const val RECYCLER_BOTTOM_PERCENT = 0.15f
        private const val RECYCLER_TOP_VIEW_PERCENT = 0.128f
        private const val RECYCLER_FUNCTION_VIEW_PERCENT = 0.125f

        /**
         * Capture buffer sizes chosen by getAudioRecordSize. The G7xx codecs use half the default.
         */
        private const val AUDIO_CODEC_SIZE_DEFAULT = 640
        private const val AUDIO_CODEC_SIZE_G7XX = 320
    }
}
