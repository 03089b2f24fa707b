/*
 * Gets the default vibrator through VibratorManager on Android 12 and later, and through the
 * vibrator service before that. The field is null when the service is unavailable, and start and
 * stop then do nothing. start plays the ring pattern in a loop until stop cancels it.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Vibrates in a ring rhythm until stopped.
 */
class TkVibrator(context: Context) {
    companion object {
        // Off 0 ms, on 1 s, off 1 s; repeated from index 0.
        private val RING_PATTERN = longArrayOf(0, 1000, 1000)
    }

    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    fun start() {
        vibrator?.vibrate(VibrationEffect.createWaveform(RING_PATTERN, 0))
    }

    fun stop() {
        vibrator?.cancel()
    }
}
