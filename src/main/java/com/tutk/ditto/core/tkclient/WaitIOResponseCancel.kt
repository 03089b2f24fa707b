/*
 * Cancels the coroutine context held in the ref, but only for a CancellationException; a null
 * context is skipped.
 */
package com.tutk.ditto.core.tkclient

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.cancel

internal fun Ref.ObjectRef<CoroutineContext?>.cancelWaitIOResponse(e: Throwable) {
    if (e is CancellationException) {
        element?.cancel(e)
    }
}
