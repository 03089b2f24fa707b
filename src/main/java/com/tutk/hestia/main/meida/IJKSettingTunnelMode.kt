/*
 * Tunnel-mode player setting in which every override does nothing. Microphone start and stop
 * complete at once, no send-audio format is reported, and live and playback setup return without
 * calling onSuccess or onError.
 */
package com.tutk.hestia.main.meida

import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceManager
import io.reactivex.rxjava3.core.Completable
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

class IJKSettingTunnelMode(
    ijkVideoView: IjkVideoView,
    protocol: StreamingProtocol.Tunnel
) : IJKPlayerSetting<StreamingProtocol.Tunnel>(ijkVideoView, protocol) {

    /**
     * Completes on subscribe without looking up the device for the UDID.
     */
    override fun startMicrophone(udid: UDID): Completable {
        return Completable.complete()
    }

    override fun stopMicrophone(udid: UDID): Completable {
        return Completable.complete()
    }


    override fun getSendAudioFormat(udid: UDID): CameraCapability.Channel.Speaker.Preset? {
        return null
    }

    override fun release() {

    }

    override fun sendAudioData(udid: UDID, data: ByteArray) {
    }

    override fun startListen() {
    }

    override fun stopListen() {
    }

    /**
     * Neither callback is invoked, and the player is given no path.
     */
    override fun setupLive(deviceInfo: DeviceManager, onSuccess: () -> Unit, onError: () -> Unit) {

    }

    override fun setupPlayback(
        deviceManager: DeviceManager,
        playingStartTime: Int?,
        playingFileName: String?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {

    }


}
