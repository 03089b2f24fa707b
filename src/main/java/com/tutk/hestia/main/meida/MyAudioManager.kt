/*
 * Wraps the system AudioManager for stream volume, speakerphone state and audio mode.
 */
package com.tutk.hestia.main.meida

import android.content.Context
import android.media.AudioManager

class MyAudioManager(context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun setStreamVolume(streamType: Int, volume: Int) {
        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(streamType, volume, 0)
    }

    fun getStreamMaxVolume(streamType: Int): Int {
        return audioManager.getStreamMaxVolume(streamType)
    }

    var isSpeakerphoneOn: Boolean
        get() = audioManager.isSpeakerphoneOn
        set(value) {
            // The setter returns before the change is applied, so a read of isSpeakerphoneOn
            // straight after may still return the old value.
            Thread {
                audioManager.setSpeakerphoneOn(value)
            }.start()
        }

    var mode: Int
        get() = audioManager.mode
        set(value) {
            audioManager.setMode(value)
        }

}
