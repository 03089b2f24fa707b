/*
 * Drives an IjkVideoView over the AV channel of a device connection. Live and playback setup both
 * read the AV index from the device's avController and prepare the SDK's AV buffers for that
 * channel through setupAVProtocol. They then hand a path built by the protocol to setupWithPath
 * and report back through the caller's callbacks. Live setup also asks the device for a forced
 * I-frame when the device lists that function. Two-way audio looks up the DeviceManager from the
 * UDID on each call and delegates to its speak controller; an unknown UDID gives an error
 * Completable, a no-op or null.
 */
package com.tutk.hestia.main.meida

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.cleanAVAPIBuf
import com.tutk.ditto.core.getAVAPIFunSetPoint
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.setRecvBufMaxSize
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.hestia.utils.mainSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import timber.log.Timber
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

class IJKSettingAVAPIMode(
    ijkVideoView: IjkVideoView,
    private val audioSessionId: Int,
    protocol: StreamingProtocol.AVAPI
) : IJKPlayerSetting<StreamingProtocol.AVAPI>(ijkVideoView, protocol) {

    /**
     * Fire-and-forget request: the reply content is parsed into a map that is never read, a
     * failure is only logged, and the observer disposes itself in both branches.
     */
    private fun setForceIFrame(deviceInfo: DeviceManager) {
        // Devices that do not report the "IOTCAV:forceIFrame" function are never sent the command.
        if (!deviceInfo.isSupportFunction("IOTCAV:forceIFrame")) {
            return
        }
        val commandRequest = CommandRequest(ProtocolType.AV, funName = "forceIFrame")
        deviceInfo.connection.sendJsonCommand(commandRequest)
            .map {
                // Null content becomes an empty map, so onSuccess always receives a non-null
                // value.
                it.content?.toHashMap<String, Any>() ?: hashMapOf()
            }.mainSchedulers().subscribe(object : DisposableSingleObserver<HashMap<String, Any>>() {
                override fun onSuccess(result: HashMap<String, Any>) {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    Timber.tag("LiveView").w("setForceIFrame failed: ${e.message}")
                    dispose()
                }
            })
    }

    override fun setupLive(deviceManager: DeviceManager, onSuccess: () -> Unit, onError: () -> Unit) {
        // Index for channel 0; a negative value means no AV channel is available, so setup stops
        // before touching the player.
        val avIndex = deviceManager.connection.avController.getAvIndex(0)
        if (avIndex < 0) {
            Timber.tag("LiveView").w("setupLive failed --> avIndex < 0 ($avIndex) ")
            onError.invoke()
            return
        }

        // Buffers are prepared before the player receives its path.
        setupAVProtocol(avIndex)

        setupWithPath(protocol.getLivePath(0, avIndex), audioSessionId, true)

        // onSuccess below runs right after the request is sent, without waiting for the device's
        // answer.
        setForceIFrame(deviceManager)

        onSuccess.invoke()
    }


    override fun setupPlayback(
        deviceManager: DeviceManager,
        playingStartTime: Int?,
        playingFileName: String?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Validation runs inside a Completable, so failures reach onError through the observer;
        // tryOnError does not throw if the stream is already disposed.
        Completable.create {
            val sessionId = deviceManager.connection.avController.iotcSessionId
            val avIndex = deviceManager.connection.avController.getAvIndex(0)
            if (sessionId < 0) {
                it.tryOnError(IllegalStateException("Invalid session id: $sessionId"))
                return@create
            }
            setupAVProtocol(avIndex)
            if (playingFileName.isNullOrBlank()) {
                it.tryOnError(NullPointerException("Playing file name is null or blank"))
                return@create
            }
            // Playback path from session id, the fixed value 1, avIndex and the file name; audio
            // session 0 is passed here instead of audioSessionId.
            setupWithPath(protocol.getPlaybackPath(sessionId, 1, avIndex, playingFileName), 0, false)
            it.onComplete()
        }.mainSchedulers().subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
                // The observer disposes itself before the caller's callback runs.
                dispose()
                onSuccess.invoke()
            }

            override fun onError(e: Throwable) {
                dispose()
                onError.invoke()
            }
        })
    }

    /**
     * The function-set pointer is read first. Buffer cleanup runs on a new thread and is not
     * awaited, so the receive-size and player calls below may run before it finishes.
     */
    private fun setupAVProtocol(sdkChannel: Int) {
        val avapiFunSetPoint = Ditto.getAVAPIFunSetPoint()
        Thread{
            Ditto.cleanAVAPIBuf(sdkChannel)
        }.start()
        Ditto.setRecvBufMaxSize(sdkChannel, 1024)
        mIjkVideoView.setAVAPI(avapiFunSetPoint, 4)
    }

    override fun startMicrophone(udid: UDID): Completable {
        // The lookup runs only on subscription; a missing device turns into an error instead of a
        // thrown exception, and otherwise the speak controller's Completable is chained on.
        return Single.create<DeviceManager> {
            val deviceInfo = DeviceUtils.getDeviceManager(udid)
            if (deviceInfo == null) {
                it.tryOnError(NullPointerException("Can't find this device: ${udid.savingKey}"))
            } else {
                it.onSuccess(deviceInfo)
            }
        }.flatMapCompletable {
            it.connection.avController.speak.startSpeaking()
        }
    }

    override fun sendAudioData(udid: UDID, data: ByteArray) {
        // Audio for an unknown UDID is dropped without error.
        val deviceInfo = DeviceUtils.getDeviceManager(udid) ?: return
        deviceInfo.connection.avController.speak.putSpeakAudio(pcmData = data)
    }

    override fun getSendAudioFormat(udid: UDID): CameraCapability.Channel.Speaker.Preset? {
        val deviceInfo = DeviceUtils.getDeviceManager(udid) ?: return null
        return deviceInfo.connection.avController.speak.getSpeakAudioConfigs()
    }

    override fun stopMicrophone(udid: UDID): Completable {
        return Single.create<DeviceManager> {
            val deviceInfo = DeviceUtils.getDeviceManager(udid)
            if (deviceInfo == null) {
                it.tryOnError(NullPointerException("Can't find this device: ${udid.savingKey}"))
            } else {
                it.onSuccess(deviceInfo)
            }
        }.flatMapCompletable {
            it.connection.avController.speak.stopSpeaking()
        }
    }

    override fun release() {

    }
}
