package com.tutk.ditto.api.iotc.ioctr

/**
 * Runtime retention keeps the marker visible to reflection when the program runs.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoMode {}

/**
 * The video mode value for a flip and mirror setting: 0 normal, 1 flipped, 2 mirrored, 3 both.
 */
fun transToVideoMode(isFlip: Boolean, isMirror: Boolean): Int =
    (if (isFlip) 1 else 0) or (if (isMirror) 2 else 0)
