package com.tutk.mediaplayer.util

/**
 * The frame_size argument is kept as given, apart from the length of frame_data.
 */
class FrameInfo (val frame_data: ByteArray, val frame_size: Int) {
    /** Frame timestamp. */
    var timestamp: Long = 0

    // Whether this is a video I-frame.
    var isIFrame = false
}
