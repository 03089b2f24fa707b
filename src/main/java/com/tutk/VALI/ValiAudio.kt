/*
 * Binds audio operations for one device uid to native code: listening to incoming audio, speaking
 * and sending outgoing audio, and reading the audio format of a channel. The uid is fixed at
 * construction and passed to every native call, so one instance serves one device across many
 * channels. Incoming data flows from native code through an OnNativeAudioListener adapter, which
 * turns each Bundle into an AudioFormat before calling the caller's OnAudioListener.
 */
package com.tutk.VALI

import android.os.Bundle

import com.tutk.VALI.aidl.OnAudioListener
import com.tutk.VALI.util.AudioFormat

open class ValiAudio(private val uid: String) {
    private external fun nativeSendAudioData(uid: String, channel: Int, data: ByteArray, size: Int): Boolean
    private external fun nativeStartSpeak(uid: String, channel: Int): Boolean
    private external fun nativeStopSpeak(uid: String, channel: Int): Boolean
    private external fun nativeStartListen(uid: String, channel: Int, isPlayback: Boolean, callback: OnNativeAudioListener): Boolean
    private external fun nativeStopListen(uid: String, channel: Int, isPlayback: Boolean): Boolean
    private external fun nativeGetAudioFormat(uid: String, channel: Int, formatParam: Bundle)

    /**
     * Native code fills a fresh, empty Bundle, and AudioFormat is built from whatever was written.
     * If native code writes nothing, AudioFormat receives an empty Bundle.
     */
    fun getAudioFormat(channel: Int): AudioFormat {
        val formatParam = Bundle()
        nativeGetAudioFormat(uid, channel, formatParam)
        return AudioFormat(formatParam)
    }

    fun stopListen(channel: Int, isPlayback: Boolean): Boolean {
        return nativeStopListen(uid, channel, isPlayback)
    }

    /**
     * Defaults isPlayback to false, matching the two-argument startListen.
     */
    fun stopListen(channel: Int): Boolean {
        return stopListen(channel, false)
    }

    fun startListen(channel: Int, isPlayback: Boolean, callback: OnAudioListener): Boolean {
        // Each call creates a new adapter that holds the caller's callback, and each delivered
        // buffer builds a new AudioFormat from its own Bundle.
        return nativeStartListen(uid, channel, isPlayback, object: OnNativeAudioListener {
            override fun onReceivedData(uid: String, channel: Int, data: ByteArray, dataSize: Int, bundle: Bundle) {
                callback.onReceivedData(uid, channel, data, dataSize, AudioFormat(bundle))
            }
        })
    }

    fun startListen(channel: Int, callback: OnAudioListener): Boolean {
        return startListen(channel, false, callback)
    }

    /**
     * size travels apart from data, and nothing here checks that it fits within data.size.
     */
    fun sendAudioData(channel: Int, data: ByteArray, size: Int): Boolean {
        return nativeSendAudioData(uid, channel, data, size)
    }

    fun stopSpeak(channel: Int): Boolean {
        return nativeStopSpeak(uid, channel)
    }

    fun startSpeak(channel: Int): Boolean {
        return nativeStartSpeak(uid, channel)
    }
}
