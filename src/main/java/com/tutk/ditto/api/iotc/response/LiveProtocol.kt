/*
 * Declares a parameterless marker annotation, kept at runtime so reflection can see it.
 */
package com.tutk.ditto.api.iotc.response

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class LiveProtocol
