/*
 * A thread that publishes the time since it started, as mm:ss text, to timerClock once a second
 * until stopThread is called. run sets the start time, and reset restarts the count while the
 * thread runs.
 */
package com.tutk.hestia.utils

import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ThreadTimerClock : Thread() {
    // Elapsed durations are formatted, so the zone offset must not shift them
    private val simpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * postValue is used because the value is set from this background thread, and observers
     * receive it on the main thread.
     */
    var timerClock = MutableLiveData<String>()
    private var isRunning = true
    private var threadRunningTime = 0L

    fun stopThread() {
        isRunning = false
        interrupt()
    }

    fun getThreadRunTime(): Long {
        return System.currentTimeMillis() - threadRunningTime
    }

    fun reset() {
        threadRunningTime = System.currentTimeMillis()
    }

    override fun run() {
        reset()
        while (isRunning) {
            val timer = System.currentTimeMillis() - threadRunningTime
            // Only minutes and seconds are shown, so 75000 ms gives 01:15 and 61 min 5 s wraps to
            // 01:05.
            val time = simpleDateFormat.format(timer)
            timerClock.postValue(time)

            try {
                sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
