package com.tutk.VALI.util

import android.os.Bundle

/**
 * Missing Int keys read as 0, so a zero width, height or fps may mean the value was not reported.
 */
class VideoInfo(bundle: Bundle) {
    /**
     * Current bit rate per second
     */
    val bps = bundle.getInt("bps", 0)

    /**
     * Total frame count delivered from a device
     */
    val frmCount = bundle.getInt("frmCount", 0)

    /**
     * The number of Android devices that are watching the current channel
     */
    val onlineNum = bundle.getInt("onlineNum", 0)

    /**
     * Frame per second which can be e.g. 10-30
     */
    val fps = bundle.getInt("fps", 0)

    /**
     * Read without interpretation; 0 when absent.
     */
    val preFrmSec = bundle.getInt("preFrmSec", 0)

    val dispFrmSec = bundle.getInt("dispFrmSec", 0)

    /**
     * The codec format h.264 or Mpeg
     */
    val codecId = bundle.getInt("codecId", 0)

    /**
     * The current frame number sent from a IoT device
     */
    val frmNo = bundle.getInt("frmNo", 0)

    /**
     * Represent video stream's width
     */
    val width = bundle.getInt("width", 0)

    /**
     * Represent video stream's height
     */
    val height = bundle.getInt("height", 0)

    /**
     * Null when no frame bytes were attached, so callers must check before decoding.
     */
    val rawData: ByteArray? = bundle.getByteArray("rawData")

    /**
     * Information form video stream. If intErrorFlag bit 0 is 1, there is frame
     * is broken, and maybe artifact while show the image. If intErrorFlag bit 1
     * is 1 && bit 0 is 0, it means restart image...
     */
    val tags = bundle.getInt("tags", 0)

    /**
     * Reads the key "currentTimeStamp", not "timestamp". Renaming either side breaks the mapping
     * silently and gives 0.
     */
    val timestamp = bundle.getInt("currentTimeStamp", 0)
}
