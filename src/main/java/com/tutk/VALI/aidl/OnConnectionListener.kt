/*
 * Single callback passing a uid, two key strings, a channel and an integer state.
 */
package com.tutk.VALI.aidl

interface OnConnectionListener {
    fun onConnectStateChanged(
        uid: String,
        secretKey: String,
        nebulaAuthInfo: String,
        channel: Int,
        state: Int
    )
}
