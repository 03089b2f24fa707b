/*
 * Tags a field with the key whose {key} word in a TAPageViewed name it replaces.
 */
package com.tutk.tutkanalytics.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TAName(val name: String)
