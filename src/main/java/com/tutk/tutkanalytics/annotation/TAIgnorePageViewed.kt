/*
 * Class marker checked only by the deprecated isIgnorePageViewed, kept at runtime.
 */
package com.tutk.tutkanalytics.annotation

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
@Deprecated("Not need - HAUS-1897")
annotation class TAIgnorePageViewed
