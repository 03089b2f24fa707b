package com.tutk.VALI.aidl

import com.tutk.VALI.util.VideoInfo

interface OnVideoListener {

    /**
     * Invoked when the SDK receives video frame
     *
     * @param uid Serial number of device
     * @param channel Number of channel
     * @param data Video data
     * @param dataSize Data's size
     * @param videoInfo [VideoInfo]
     */
    fun onReceivedData(
        uid: String,
        channel: Int,
        data: ByteArray,
        dataSize: Int,
        videoInfo: VideoInfo
    )
}
