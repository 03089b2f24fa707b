/*
 * Native audio data callback that ValiAudio adapts to OnAudioListener.
 */
package com.tutk.VALI

import android.os.Bundle

interface OnNativeAudioListener {
    fun onReceivedData(uid: String, channel: Int, data: ByteArray, dataSize: Int, bundle: Bundle)
}
