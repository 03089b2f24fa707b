/*
 * Base class that plays a device stream in an IjkVideoView through a protocol of type T and sends
 * microphone audio back to the device. Subclasses set up playback or live viewing, report the
 * result through onSuccess or onError, and point the view at a stream URI with setupWithPath.
 * Listening is switched on and off by setting the volume to 1 or 0, not by stopping playback.
 * Subclasses also start and stop the microphone as Completables and send audio in the preset
 * returned by getSendAudioFormat.
 */
package com.tutk.hestia.main.meida

import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import io.reactivex.rxjava3.core.Completable
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

abstract class IJKPlayerSetting<T : StreamingProtocol>(protected val mIjkVideoView: IjkVideoView, protected val protocol: T) {
    /**
     * Starts playback at normal speed (1.0) and applies the low-delay flag after the call to
     * start.
     */
    protected fun setupWithPath(
        pathURI: String, audioSessionId: Int, isLowDelay: Boolean
    ) {
        mIjkVideoView.setAudioSessionId(audioSessionId)
        mIjkVideoView.setVideoPath(pathURI)
        mIjkVideoView.start()
        mIjkVideoView.setSpeed(1.0f)
        mIjkVideoView.setLowDelay(isLowDelay)
    }

    /**
     * Start time and file name both default to null.
     */
    abstract fun setupPlayback(
        deviceManager: DeviceManager, playingStartTime: Int? = null, playingFileName: String? = null, onSuccess: () -> Unit, onError: () -> Unit
    )

    abstract fun setupLive(deviceInfo: DeviceManager, onSuccess: () -> Unit, onError: () -> Unit)

    open fun startListen() {
        mIjkVideoView.setVolume(1f)
    }

    open fun stopListen() {
        mIjkVideoView.setVolume(0f)
    }

    abstract fun startMicrophone(udid: UDID): Completable

    abstract fun stopMicrophone(udid: UDID): Completable

    abstract fun release()
    abstract fun sendAudioData(udid: UDID, data: ByteArray)
    /**
     * Returns the preset type that CatchAudioThread uses to configure capture, or null.
     */
    abstract fun getSendAudioFormat(udid: UDID): CameraCapability.Channel.Speaker.Preset?
}
