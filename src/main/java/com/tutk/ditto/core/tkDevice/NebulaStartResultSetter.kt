/*
 * Suspending callback that stores each received value in a shared Ref, overwriting the previous
 * one.
 */
package com.tutk.ditto.core.tkDevice

import kotlin.jvm.internal.Ref

internal class NebulaStartResultSetter(private val result: Ref.ObjectRef<Any?>) : suspend (Any?) -> Unit {
    override suspend fun invoke(p1: Any?) {
        result.element = p1
    }
}
