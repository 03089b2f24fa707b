/*
 * Streams through WebRTC inside the IjkVideoView. Live and playback each build a NebulaParameter
 * from the device's access token, channel and WebRtcEx support, then ask the view to start WebRTC
 * sized to the screen. The returned streaming id goes to normalSetup, which builds the common path
 * and reports the result. Microphone control switches the view's WebRTC mic; the raw audio send
 * methods do nothing and no send format is reported.
 */
package com.tutk.hestia.main.meida

import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.model.UDID
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import io.reactivex.rxjava3.core.Completable
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView
import tv.danmaku.ijk.webrtc.NebulaParameter

class IJKWebRTCMode(
    ijkVideoView: IjkVideoView,
    protocol: StreamingProtocol.Webrtc
) : IJKPlayerSetting<StreamingProtocol.Webrtc>(ijkVideoView, protocol) {

    override fun setupLive(deviceInfo: DeviceManager, onSuccess: () -> Unit, onError: () -> Unit) {
        val streamingId = setupWebRTCProtocol(deviceInfo)
        // -1 comes from the helpers when the connection has no nebula context; a 0 id from
        // startWebRTC is handled in normalSetup.
        if (streamingId == -1L) {
            onError.invoke()
            return
        }
        normalSetup(streamingId, onSuccess, onError)
    }

    override fun setupPlayback(deviceManager: DeviceManager, playingStartTime: Int?, playingFileName: String?, onSuccess: () -> Unit, onError: () -> Unit) {
        val streamingId = setupWebRTCProtocolPlayback(deviceManager, playingStartTime, playingFileName)
        if (streamingId == -1L) {
            onError.invoke()
            return
        }
        normalSetup(streamingId, onSuccess, onError)
    }

    private fun setupWebRTCProtocol(deviceInfo: DeviceManager): Long {
        // Live uses serverRealm and passes null for the start time and file name; "audioAndVideo"
        // asks for both media kinds.
        val nebulaParameter = NebulaParameter(
            deviceInfo.accessToken,
            FlavorConfig.tutkService.serverRealm,
            deviceInfo.specifyChannelId,
            "audioAndVideo",
            null,
            null,
            deviceInfo.isSupportFunctionSet(FunctionSet.WebRtcEx)
        )

        val ctx = deviceInfo.connection.nebulaContext
        // A zero nebulaContext is treated as no context, so WebRTC is never started.
        if (ctx == 0L) {
            return -1L
        }

        // Size is the display's full width and height in pixels; NebulaImp wraps the device
        // connection for the view.
        return mIjkVideoView.startWebRTC(mIjkVideoView.context, mIjkVideoView.context.resources.displayMetrics.widthPixels, mIjkVideoView.context.resources.displayMetrics.heightPixels, NebulaImp(deviceInfo.connection), nebulaParameter)
    }

    /**
     * Same as setupWebRTCProtocol except for dmServer in place of serverRealm and the two playback
     * fields passed through.
     */
    private fun setupWebRTCProtocolPlayback(deviceInfo: DeviceManager, playingStartTime: Int? = null, playingFileName: String? = null): Long {
        val nebulaParameter = NebulaParameter(
            deviceInfo.accessToken,
            FlavorConfig.tutkService.dmServer,
            deviceInfo.specifyChannelId,
            "audioAndVideo",
            playingStartTime,
            playingFileName,
            deviceInfo.isSupportFunctionSet(FunctionSet.WebRtcEx)
        )

        val ctx = deviceInfo.connection.nebulaContext
        if (ctx == 0L) {
            return -1L
        }

        return mIjkVideoView.startWebRTC(mIjkVideoView.context, mIjkVideoView.context.resources.displayMetrics.widthPixels, mIjkVideoView.context.resources.displayMetrics.heightPixels, NebulaImp(deviceInfo.connection), nebulaParameter)
    }

    private fun normalSetup(streamingId: Long, onSuccess: () -> Unit, onError: () -> Unit) {
        // Any id other than 0 is accepted here. For example, an id of 42 builds the common path
        // from 42 and calls onSuccess, while 0 calls onError.
        if (streamingId != 0L) {
            setupWithPath(protocol.getCommonPath(streamingId), 0, true)
            // Each setup starts with the mic off; startMicrophone turns it on.
            mIjkVideoView.setWebRTCMic(false)
            onSuccess.invoke()
        } else {
            onError.invoke()
        }
    }

    override fun startMicrophone(udid: UDID): Completable {
        // The udid is ignored; the mic is switched when subscribed and then completes at once.
        return Completable.create {
            mIjkVideoView.setWebRTCMic(true)
            it.onComplete()
        }
    }

    override fun stopMicrophone(udid: UDID): Completable {
        return Completable.create {
            mIjkVideoView.setWebRTCMic(false)
            it.onComplete()
        }
    }

    override fun getSendAudioFormat(udid: UDID): CameraCapability.Channel.Speaker.Preset? {
        return null
    }

    override fun release() {

    }

    override fun sendAudioData(udid: UDID, data: ByteArray) {

    }

}
