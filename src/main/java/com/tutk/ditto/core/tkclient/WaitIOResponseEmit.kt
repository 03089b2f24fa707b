/*
 * Records the collector's current coroutine context in the shared ref before emitting, so the
 * cancel and finish helpers can act on it.
 */
package com.tutk.ditto.core.tkclient

import kotlinx.coroutines.flow.FlowCollector

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

internal suspend fun FlowCollector<Any>.emitWaitIOResponse(
    waitCoroutineContext: Ref.ObjectRef<CoroutineContext?>,
    value: Any,
) {
    waitCoroutineContext.element = coroutineContext
    emit(value)
}
