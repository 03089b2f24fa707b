/*
 * Schedules repeating refresh actions, keyed by an id, and ties them to a view and a lifecycle
 * owner. When the view attaches to a window, the constructor's callback runs so the caller can
 * start refreshing. Detaching the view, or calling release, cancels every timer. On each tick the
 * owner's lifecycle state is checked, and the action is posted to the main dispatcher only while
 * the owner is resumed.
 */
package com.tutk.hestia.main.uiprofile.utils

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.Timer
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FunctionRefreshManager(
    private val defaultRefreshInterval: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val view: View,
    onStartAutoRefresh: () -> Unit
) {
    /**
     * Holds one Timer per caller-chosen id; startAutoRefresh replaces an entry and stopAutoRefresh
     * clears them all.
     */
    private val autoRefreshTimerMap = hashMapOf<Int, Timer>()

    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            onStartAutoRefresh()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stopAutoRefresh()
        }
    }

    init {
        view.addOnAttachStateChangeListener(onAttachStateChangeListener)
    }

    /**
     * Null or 0 falls back to defaultRefreshInterval, and a negative result becomes null; e.g.
     * null with default 30 gives 30, and -1 gives null.
     */
    private fun getRealRefreshInterval(targetRefreshInterval: Int?): Int? {
        val interval = (
            if (targetRefreshInterval == null || targetRefreshInterval == 0)
                defaultRefreshInterval
            else
                targetRefreshInterval
        )

        if (interval < 0) return null
        return interval
    }

    fun startAutoRefresh(
        id: Int = 0,
        refreshIntervalSec: Int?,
        onAction: () -> Unit,
        onStopped: () -> Unit
    ) {
        // Cancels any earlier timer under the same id, so each id keeps at most one.
        autoRefreshTimerMap[id]?.let {
            it.cancel()
            autoRefreshTimerMap.remove(id)
        }

        // A missing or non-positive interval ends up in onStopped below
        getRealRefreshInterval(refreshIntervalSec)
            ?.takeIf { it > 0 }
            ?.let {
                // Seconds become milliseconds and serve as both the first delay and the period: 5
                // gives a first tick at 5000 ms, then one every 5000 ms.
                val delayTimeInMillis = it.times(1000L)
                timer(initialDelay = delayTimeInMillis, period = delayTimeInMillis) {
                    // Runs on the timer's own thread; in states other than RESUMED and INITIALIZED
                    // the tick is skipped but the timer keeps running.
                    when (lifecycleOwner.lifecycle.currentState) {
                        // The timer ends itself here and calls onStopped from the timer thread.
                        Lifecycle.State.INITIALIZED -> {
                            autoRefreshTimerMap[id]?.cancel()
                            autoRefreshTimerMap.remove(id)
                            onStopped.invoke()
                        }
                        Lifecycle.State.RESUMED -> {
                            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                onAction.invoke()
                            }
                        }
                        else -> {
                            //do nothing
                        }
                    }
                }.apply {
                    autoRefreshTimerMap[id] = this
                }
            } ?: onStopped.invoke()
    }

    private fun stopAutoRefresh() {
        autoRefreshTimerMap.values.forEach {
            it.cancel()
            it.purge()
        }
        autoRefreshTimerMap.clear()
    }

    fun release() {
        view.removeOnAttachStateChangeListener(onAttachStateChangeListener)
        stopAutoRefresh()
    }
}
