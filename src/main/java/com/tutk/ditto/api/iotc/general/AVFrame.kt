package com.tutk.ditto.api.iotc.general

/**
 * One audio or video frame: its number, its header and its payload. A final frame (no header, no
 * data) ends a stream of frames.
 */
class AVFrame(
    val number: Int,
    val head: AVFrameHead?,
    val data: ByteArray?,
    val isFinal: Boolean = false,
) {
    constructor(number: Int, head: ByteArray, data: ByteArray) : this(number, AVFrameHead(head), data)

    /**
     * toInt keeps the low 32 bits, so numbers above Int.MAX_VALUE wrap around.
     */
    constructor(number: Long, head: AVFrameHead, data: ByteArray) : this(number.toInt(), head, data)

    companion object {
        // A new object each call, numbered -1.
        fun finalFrame() = AVFrame(-1, null, null, true)
    }
}
