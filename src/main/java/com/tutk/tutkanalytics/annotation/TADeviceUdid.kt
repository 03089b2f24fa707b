/*
 * Marks the field read as deviceUdid; runtime retention keeps it visible to reflection.
 */
package com.tutk.tutkanalytics.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TADeviceUdid
