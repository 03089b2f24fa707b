/*
 * Wraps a LiveViewActivity as a one-argument function. Each LayoutConfig it receives is passed to
 * that activity's configureOrientation.
 */
package com.tutk.hestia.main.liveview

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to LiveViewActivity::configureOrientation
private class ConfigureOrientationReference(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, LiveViewActivity::class.java, "configureOrientation",
    "configureOrientation(Lcom/tutk/hestia/main/liveview/LayoutConfig;)V", 0
), Function1<LayoutConfig, Unit> {
    /**
     * The receiver is cast on every call, so a receiver that is not a LiveViewActivity throws
     * ClassCastException here.
     */
    override fun invoke(p0: LayoutConfig) = (receiver as LiveViewActivity).configureOrientation(p0)
}
