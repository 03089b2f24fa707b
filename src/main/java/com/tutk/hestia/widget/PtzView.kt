/*
 * A pan-tilt-zoom control panel. Its six buttons share one touch listener that turns presses into
 * step commands, sent as JSON to the device found by udid. Pressing a button records it as the
 * active view and schedules a task that sends that button's command. Release, cancel, losing the
 * pressed state or detaching from the window cancels the task, and a release within DELAY of the
 * press sends one command directly.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.databinding.LayoutPtzBinding
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.nebula.protocol.functoins.NebulaPanTiltStep
import com.tutk.hestia.nebula.protocol.functoins.NebulaZoomStep
import com.tutk.hestia.utils.ThreadPoolUtils
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ScheduledFuture
import timber.log.Timber

class PtzView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnTouchListener {
    private var binding: LayoutPtzBinding

    /**
     * The press time is kept for the short-press check in ACTION_UP.
     */
    private var mActionDownTime = 0L
    private var mActionView: View? = null
    /**
     * Holds the pending scheduled send, which stopTask cancels and clears.
     */
    private var mScheduledFuture: ScheduledFuture<*>? = null

    /**
     * No command is sent while udid is null or empty, or while no device manager is found for it.
     */
    var udid: UDID? = null

    init {
        binding = LayoutPtzBinding.inflate(LayoutInflater.from(context), this, true).apply {
            btnLeft.setOnTouchListener(this@PtzView)
            btnRight.setOnTouchListener(this@PtzView)
            btnTop.setOnTouchListener(this@PtzView)
            btnBottom.setOnTouchListener(this@PtzView)

            btnIncrease.setOnTouchListener(this@PtzView)
            btnReduce.setOnTouchListener(this@PtzView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops commands from being sent after the view leaves the window.
        stopTask()
    }

    /**
     * The getter reads only btnIncrease's visibility; the setter shows or hides both zoom buttons
     * together.
     */
    var isZoomEnabled: Boolean
        get() = binding.btnIncrease.isVisible
        set(value) {
            binding.btnIncrease.isVisible = value
            binding.btnReduce.isVisible = value
        }

    private fun sendPtzCommand() {
        val udid = udid?.takeIf { !it.isEmpty() } ?: return
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: return
        // The active button's id picks the action: the four arrows map to pan-tilt directions,
        // btnIncrease to ZoomOut and btnReduce to ZoomIn. Any other view makes the method return
        // without sending.
        val actionEnum = mActionView?.id?.let {
            when (it) {
                binding.btnLeft.id -> NebulaPanTiltStep.PanTiltDirection.Left
                binding.btnRight.id -> NebulaPanTiltStep.PanTiltDirection.Right
                binding.btnTop.id -> NebulaPanTiltStep.PanTiltDirection.Up
                binding.btnBottom.id -> NebulaPanTiltStep.PanTiltDirection.Down

                binding.btnIncrease.id -> NebulaZoomStep.ZoomDirection.ZoomOut
                binding.btnReduce.id -> NebulaZoomStep.ZoomDirection.ZoomIn
                else -> null
            }
        } ?: return

        // Both request builders are given a step of 1.
        val cmd = when (actionEnum) {
            is NebulaPanTiltStep.PanTiltDirection -> NebulaPanTiltStep.getRequestData(1, actionEnum)
            is NebulaZoomStep.ZoomDirection -> NebulaZoomStep.getRequestData(1, actionEnum)
            else -> return
        }
        // The send runs on the io scheduler and its result is ignored. Errors are only logged, and
        // the observer disposes itself once it finishes either way.
        deviceManager.connection.sendJsonCommand(cmd)
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    Timber.w(e)
                    dispose()
                }
            })
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The touched view becomes the active button before the action is handled, so a scheduled
        // send uses whichever button was touched last.
        mActionView = v
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mActionDownTime = System.currentTimeMillis()
                startTask()
                v?.isPressed = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Sending stops here only if the pressed state set on ACTION_DOWN has since been
                // cleared.
                if (mActionView?.isPressed == false) {
                    stopTask()
                }
            }
            MotionEvent.ACTION_UP -> {
                // Example: pressing at t and releasing at t + 300 ms gives 300 < 500, so one
                // command is sent here; releasing after 800 ms sends none here.
                if (System.currentTimeMillis() - mActionDownTime < DELAY) {
                    sendPtzCommand()
                }
                stopTask()
                v?.isPressed = false
            }
            MotionEvent.ACTION_CANCEL -> {
                stopTask()
                v?.isPressed = false
            }
        }

        // Returning true consumes every event, so the buttons' own touch handling and click
        // listeners do not run.
        return true
    }

    private fun startTask() {
        // Any earlier task is cancelled first, so only one future is pending at a time.
        stopTask()
        mScheduledFuture = ThreadPoolUtils.schedule({
            sendPtzCommand()
        }, INIT_DELAY, DELAY)
    }

    private fun stopTask() {
        // cancel(true) also interrupts the task if it is running.
        mScheduledFuture?.cancel(true)
        mScheduledFuture = null
    }

    private companion object {
        /**
         * DELAY is also the short-press threshold in onTouch, so changing it changes both the
         * schedule argument and what counts as a quick tap.
         */
        @Deprecated("")
        const val DELAY = 500L

        @Deprecated("")
        const val INIT_DELAY = 500L
    }
}
