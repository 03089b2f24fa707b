/*
 * Wraps a LiveViewActivity as a one-argument function that passes each Boolean to that activity's
 * enableToolbarActions.
 */
package com.tutk.hestia.main.liveview

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to LiveViewActivity::enableToolbarActions
private class EnableToolbarActionsReference(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, LiveViewActivity::class.java, "enableToolbarActions", "enableToolbarActions(Z)V", 0
), Function1<Boolean, Unit> {
    /**
     * The receiver is cast on every call, so a receiver that is not a LiveViewActivity throws
     * here.
     */
    override fun invoke(p1: Boolean) = (receiver as LiveViewActivity).enableToolbarActions(p1)
}
