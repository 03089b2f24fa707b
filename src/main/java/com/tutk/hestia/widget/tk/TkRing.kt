/*
 * Plays a looping sound on the ring stream while running a TkVibrator. start loads the sound
 * resource and begins playback only once the pool reports that the load has finished; stop halts
 * that stream, unloads the sound and stops the vibrator. After release the pool can no longer be
 * used.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

class TkRing(private val context: Context) {
    private var soundID = 0
    private var streamID = 0
    private val soundPool: SoundPool = SoundPool.Builder().run {
        setMaxStreams(1)
        setAudioAttributes(AudioAttributes.Builder().run {
            setLegacyStreamType(AudioManager.STREAM_RING)
            build()
        })
        build()
    }

    private val vibrator = TkVibrator(context)

    fun start(soundResId: Int){




        soundID = soundPool.load(context, soundResId, 1)

        // Playback has to wait for the load; status 0 means success, and the ID check makes only
        // the sample from the latest start play, looping indefinitely (-1).
        soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (status == 0 && soundID == sampleId) {
                streamID = soundPool.play(sampleId, 1f, 1f, 0, -1, 1f)
            }
        }

        vibrator.start()
    }

    fun stop() {
        soundPool.stop(streamID)
        soundPool.unload(soundID)

        vibrator.stop()
    }

    fun release(){
        soundPool.release()
    }
}
