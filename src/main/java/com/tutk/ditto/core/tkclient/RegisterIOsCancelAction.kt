/*
 * Cancels the waiting coroutine context stored in the shared reference with a
 * CancellationException naming the connector's udid.
 */
package com.tutk.ditto.core.tkclient

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal class RegisterIOsCancelAction(
    private val waitCoroutineContext: Ref.ObjectRef<CoroutineContext?>,
    private val connector: Connector
) {
    suspend operator fun invoke() {
        // A null or already inactive context is left alone, so repeated calls after cancellation
        // do nothing.
        if (waitCoroutineContext.element?.isActive == true) {
            waitCoroutineContext.element?.cancel(
                CancellationException("${connector.info.udid}: this register is finish its job.")
            )
        }
    }
}
