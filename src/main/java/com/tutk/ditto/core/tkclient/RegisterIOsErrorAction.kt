/*
 * Routes an error from the register flow. A cancellation goes to the waiting context shared
 * through the reference instead of being emitted, and any other throwable is emitted downstream as
 * a value.
 */
package com.tutk.ditto.core.tkclient

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class RegisterIOsErrorAction(
    private val waitCoroutineContext: Ref.ObjectRef<CoroutineContext?>,
    private val collector: FlowCollector<Any?>
) {
    suspend operator fun invoke(e: Throwable) {
        // If no context has been stored yet, the cancellation reaches no one.
        when (e is CancellationException) {
            true -> {
                // Propagate cancellation to the waiting context instead of emitting it.
                waitCoroutineContext.element?.cancel(e)
            }
            false -> {
                collector.emit(e)
            }
        }
    }
}
