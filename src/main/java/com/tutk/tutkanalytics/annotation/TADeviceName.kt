/*
 * Marks the field that getAnnotationPageViewed reads as the device name.
 */
package com.tutk.tutkanalytics.annotation

import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class TADeviceName
