package com.tutk.ditto.api.iotc.ioctr

/**
 * Marks a value that names the stream quality (resolution level) of a stream-control request.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoResolution
