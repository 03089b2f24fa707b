/*
 * Suspending callback that writes each Int and AliveState pair it receives into a shared Ref, so
 * the holder keeps only the latest pair.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.attribute.AliveState
import kotlin.jvm.internal.Ref

internal class IotcCheckAliveResultSetter(private val result: Ref.ObjectRef<Pair<Int, AliveState>>) :
    suspend (Pair<Int, AliveState>) -> Unit {
    override suspend fun invoke(p1: Pair<Int, AliveState>) {
        result.element = p1
    }
}
