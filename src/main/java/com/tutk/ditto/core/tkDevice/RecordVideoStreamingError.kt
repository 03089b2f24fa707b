package com.tutk.ditto.core.tkDevice

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Capture streaming errors for downstream handling.
 */
private suspend fun FlowCollector<Int>.recordVideoStreamingError(
  e: Throwable,
  errorHolder: Ref.ObjectRef<Throwable?>,
) {
  // Only stores the error; it is not rethrown, so the caller must read the holder afterwards.
  errorHolder.element = e
}
