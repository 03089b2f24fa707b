/*
 * Handles an error from starting speech to the device. It prints and logs the error, shows a
 * failure toast, stops speaking through the shared helper, and then sets the listener's state to
 * the PlayAppAudioOnDevice negative state.
 */
package com.tutk.hestia.main.liveview

import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.nebula.protocol.AppFunction
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

private class StartSpeakFailureConsumer(
    private val activity: LiveViewActivity,
    private val listener: UIComponent.OnUpdateStateListener,
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        activity.showToast(activity.getString(R.string.tips_speaker_start_failed))
        // Stops the speaking session before the state update below, so the listener sees the
        // negative state last.
        doPlayAppAudioOnDeviceStopSpeak(activity, listener)
        Timber.tag("LiveView").d("Start speaking failed: ${t.message}")
        doPlayAppAudioOnDeviceUpdateState(
            activity,
            listener, AppFunction.FunctionType.PlayAppAudioOnDevice.negativeState!!
        )
    }
}
