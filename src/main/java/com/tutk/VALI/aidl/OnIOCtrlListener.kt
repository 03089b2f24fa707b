package com.tutk.VALI.aidl

/**
 * Receives IOCtrl messages, which are told apart by type.
 */
interface OnIOCtrlListener {

    /**
     * Invoked when the SDK receives an IOCtrl data
     *
     * @param uid Serial number of IPCam
     * @param channel Number of channel
     * @param type Type of IO
     * @param data IO data
     * @param size IO data size
     */
    fun onReceivedData(uid: String, channel: Int, type: Int, data: ByteArray, size: Int)
}
