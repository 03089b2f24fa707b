/*
 * Shows four arrow buttons that turn presses into pan and tilt commands for the device in udid.
 * Touching a button records it and schedules a repeating send through ThreadPoolUtils with
 * INIT_DELAY and DELAY. A release within INIT_DELAY sends one step right away instead. Releasing,
 * cancelling, sliding off the button or detaching the view cancels the scheduled task.
 */
package com.tutk.hestia.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hestia.utils.HestiaCommand
import com.tutk.hestia.utils.ThreadPoolUtils
import com.tutk.kalayapp.R
import java.util.concurrent.ScheduledFuture
import org.json.JSONException
import org.json.JSONObject

//******************************************************************************
//  Desc:    PTZ control widget
//******************************************************************************

class PtzView : ConstraintLayout, View.OnTouchListener {

    private companion object {
        const val INIT_DELAY = 500L
        const val DELAY = 500L
    }

    /**
     * Lower-case names are sent as-is, since toString on an enum gives its name, for example
     * "left".
     */
    private enum class Direction {
        up,
        down,
        left,
        right
    }

    var udid: String? = null
    private var mActionView: View? = null
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a hold.
     */
    private var mActionDownTime = 0L

    private var mScheduledFuture: ScheduledFuture<*>? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.layout_ptz, this)

        findViewById<AppCompatImageButton>(R.id.btn_left).setOnTouchListener(this)
        findViewById<AppCompatImageButton>(R.id.btn_right).setOnTouchListener(this)
        findViewById<AppCompatImageButton>(R.id.btn_top).setOnTouchListener(this)
        findViewById<AppCompatImageButton>(R.id.btn_bottom).setOnTouchListener(this)
    }

    /**
     * Stops the scheduled sends so that no commands go out after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTask()
    }

    private fun sendPtzCommand() {
        // Without a target device nothing is sent, even while the task keeps running.
        if (udid.isNullOrEmpty()) return
        var direction: Direction? = null
        val id = mActionView?.id

        // The direction comes from matching the last touched view's id against the four buttons;
        // any other view sends nothing.
        if (id == findViewById<AppCompatImageButton>(R.id.btn_left).id) {
            direction = Direction.left
        } else if (id == findViewById<AppCompatImageButton>(R.id.btn_right).id) {
            direction = Direction.right
        } else if (id == findViewById<AppCompatImageButton>(R.id.btn_top).id) {
            direction = Direction.up
        } else if (id == findViewById<AppCompatImageButton>(R.id.btn_bottom).id) {
            direction = Direction.down
        }

        direction ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("func", "panTiltStep")
            val jsonObjectStep = JSONObject()
            // Each command asks for a fixed step of 8 in the chosen direction.
            jsonObjectStep.put("step", 8)
            jsonObjectStep.put("direction", direction.toString())
            jsonObject.put("args", jsonObjectStep)

            HestiaCommand.sendCommand(udid, jsonObject.toString(), null)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onTouch(v: View?, action: MotionEvent?): Boolean {
        mActionView = v
        when(action?.action) {
            MotionEvent.ACTION_DOWN -> {
                mActionDownTime = System.currentTimeMillis()
                startTask()
            }
            MotionEvent.ACTION_MOVE -> {
                // The button clears its own pressed state when the finger slides off it, so
                // sending stops at that point.
                if (mActionView?.isPressed?.not() == true) {
                    stopTask()
                }
            }
            MotionEvent.ACTION_UP -> {
                // For example, a release 300 ms after the press is below 500 and sends one step;
                // one at 800 ms sends nothing extra here.
                if (System.currentTimeMillis() - mActionDownTime < INIT_DELAY) {
                    sendPtzCommand()
                }
                stopTask()
            }
            MotionEvent.ACTION_CANCEL -> {
                stopTask()
            }
        }
        // Returning false lets the button handle the touch itself, which keeps its pressed state
        // up to date for the ACTION_MOVE check.
        return false
    }

    private fun startTask() {
        // A new press cancels any stored future before replacing it.
        stopTask()
        mScheduledFuture = ThreadPoolUtils.schedule(
            object : Runnable{
            override fun run() {
                sendPtzCommand()
            }
        }, INIT_DELAY, DELAY)
    }

    private fun stopTask() {
        mScheduledFuture?.cancel(true)
        mScheduledFuture = null
    }
}
