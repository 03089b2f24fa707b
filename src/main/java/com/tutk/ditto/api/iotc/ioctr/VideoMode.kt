package com.tutk.ditto.api.iotc.ioctr

/**
 * Runtime retention keeps the marker visible to reflection when the program runs.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoMode {}
