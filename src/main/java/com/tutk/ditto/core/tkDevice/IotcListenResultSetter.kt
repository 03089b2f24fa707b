/*
 * Suspending callback that stores each received value in a shared Ref, which ends up holding the
 * last one.
 */
package com.tutk.ditto.core.tkDevice

import kotlin.jvm.internal.Ref

internal class IotcListenResultSetter(private val result: Ref.ObjectRef<Any?>) : suspend (Any?) -> Unit {
    override suspend fun invoke(p1: Any?) {
        result.element = p1
    }
}
