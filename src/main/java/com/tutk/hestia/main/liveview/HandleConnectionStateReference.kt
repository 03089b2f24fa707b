/*
 * Wraps a LiveViewActivity as a one-argument function that passes each Int connection state to
 * that activity's handleConnectionState.
 */
package com.tutk.hestia.main.liveview

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to LiveViewActivity::handleConnectionState
private class HandleConnectionStateReference(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, LiveViewActivity::class.java, "handleConnectionState", "handleConnectionState(I)V",
    0
), Function1<Int, Unit> {
    /**
     * The receiver is cast on every call, so a receiver that is not a LiveViewActivity throws
     * here.
     */
    override fun invoke(p1: Int) = (receiver as LiveViewActivity).handleConnectionState(p1)
}
