package com.tutk.ditto.api.iotc.response

/**
 * Marks a String parameter that names the streaming type the device sends back.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class StreamType
