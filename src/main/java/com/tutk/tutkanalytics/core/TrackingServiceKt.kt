/*
 * Registers a TALifecycleHandler for activity callbacks and starts TerminalDetectService; if
 * startService throws, the exception is logged as a warning and not rethrown.
 */
@file:JvmName("TrackingServiceKt")

package com.tutk.tutkanalytics.core

import android.app.Application
import com.tutk.tutkanalytics.wrapper.TALifecycleHandler
import com.tutk.tutkanalytics.wrapper.TerminalDetectService
import timber.log.Timber

internal fun Application.bindAppLifecycle() {
  registerActivityLifecycleCallbacks(TALifecycleHandler())

  try {
    startService(TerminalDetectService.newIntent(this))
  } catch (e: Exception) {
    Timber.w(e)
  }
}
