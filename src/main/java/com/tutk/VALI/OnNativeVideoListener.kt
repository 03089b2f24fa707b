/*
 * Native video data callback with the same shape as the audio one.
 */
package com.tutk.VALI

import android.os.Bundle

interface OnNativeVideoListener {
    fun onReceivedData(uid: String, channel: Int, data: ByteArray, dataSize: Int, bundle: Bundle)
}
