/*
 * Shows a jumping-text "connecting" label for an incoming call: setState sets the text view's text
 * and visibility for each state, starts an animation over the whole text on Connecting, and stops
 * it and hides the view on failure or playback.
 */
package com.tutk.hestia.main.liveview

import android.view.View
import android.widget.TextView
import androidx.compose.ui.unit.dp
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.JumpingBeans

internal class ConnectStateUnit(private val view: TextView) {
    private var jumpingBeans: JumpingBeans? = null

    /**
     * Adds 10 to the current top and bottom padding, once, at construction; Dp.value is the plain
     * number 10, and setPadding takes pixels.
     */
    init {
        view.setPadding(
            view.paddingStart,
            view.paddingTop + 10.dp.value.toInt(),
            view.paddingEnd,
            view.paddingBottom + 10.dp.value.toInt()
        )
    }

    private fun start() {
        // The animation is built only when none exists, so repeated Connecting states do not stack
        // animations; its range is the text length when it is built.
        if (null == jumpingBeans)
            jumpingBeans = JumpingBeans.with(view)
                .makeTextJump(0, view.text.length)
                .build()
    }

    private fun stop() {
        jumpingBeans?.stopJumping()
        // Clearing the reference lets the next start() build a fresh animation.
        jumpingBeans = null
    }

    fun setState(state: IncomingCallViewModel.ConnectState) {
        when (state) {
            IncomingCallViewModel.ConnectState.Connecting -> {
                view.text = view.context.getString(R.string.incoming_call_state_connecting)
                view.visibility = View.VISIBLE
                start()
            }
            // Connected leaves the text, visibility and animation as they are.
            IncomingCallViewModel.ConnectState.Connected -> {
            }
            IncomingCallViewModel.ConnectState.ConnectFailed,
            IncomingCallViewModel.ConnectState.Playing -> {
                this.stop()
                view.visibility = View.GONE
            }
        }
    }
}
