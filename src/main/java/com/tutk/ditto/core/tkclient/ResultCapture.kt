/*
 * Stores each received value into a shared reference, so later values overwrite earlier ones.
 */
package com.tutk.ditto.core.tkclient

import kotlin.jvm.internal.Ref

internal class ResultCapture(private val result: Ref.ObjectRef<Any?>) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        result.element = value
    }
}
