/*
 * Sends IO control messages for a device through native code. sendIOCtrlData takes a caller-sized
 * byte payload, and a listener is registered per channel with setIOCtrlRecvListener. The JSON and
 * Nebula methods pass caller-owned request and response arrays together with a timeout, and return
 * the native Int unchanged.
 */
package com.tutk.VALI

import com.tutk.VALI.aidl.OnIOCtrlListener

class ValiIOCtrl(private val uid: String) {
    private external fun nativeSendIOCtrlData(uid: String, channel: Int, ioType: Int, data: ByteArray, dataSize: Int): Boolean
    private external fun nativeSetIOCtrlRecvCB(uid: String, channel: Int, callback: OnIOCtrlListener): Boolean
    private external fun nativeSendJsonIOCtrl(uid: String, channel: Int, req: ByteArray, resp: ByteArray, time_out: Int): Int
    private external fun nativeSendNebulaCommand(uid: String, req: ByteArray, resp: ByteArray, len: Int, time_out: Int): Int

    fun sendIOCtrlData(channel: Int, ioType: Int, data: ByteArray, dataSize: Int): Boolean {
        return nativeSendIOCtrlData(uid, channel, ioType, data, dataSize)
    }

    fun setIOCtrlRecvListener(channel: Int, callback: OnIOCtrlListener): Boolean {
        return nativeSetIOCtrlRecvCB(uid, channel, callback)
    }

    /**
     * Uses its own uid parameter rather than the instance uid, so the two can differ.
     */
    fun sendJsonIOCtrl(uid: String, channel: Int, req: ByteArray, resp: ByteArray, time_out: Int):Int {
        return nativeSendJsonIOCtrl(uid, channel, req, resp, time_out)
    }

    /**
     * Also ignores the instance uid, and takes no channel; len is passed apart from both arrays.
     */
    fun sendNebulaCommand(uid: String, req: ByteArray, resp: ByteArray, len: Int, time_out: Int): Int {
        return nativeSendNebulaCommand(uid, req, resp, len, time_out)
    }
}
