/*
 * Gives a class the page-name template that getAnnotationPageViewed expands; without it, that
 * method returns null.
 */
package com.tutk.tutkanalytics.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TAPageViewed(val name: String)
