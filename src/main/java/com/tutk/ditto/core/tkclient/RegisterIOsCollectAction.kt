package com.tutk.ditto.core.tkclient

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shares the holder for the waiting context with the error and cancel actions.
 */
internal class RegisterIOsCollectAction(
    private val waitCoroutineContext: Ref.ObjectRef<CoroutineContext?>,
    private val collector: FlowCollector<Any?>
) {
    suspend operator fun invoke(value: Any?) {
        // Remember the waiting context so it can be cancelled once the register finishes.
        waitCoroutineContext.element = coroutineContext

        collector.emit(value)
    }
}
