/*
 * Flow collector that discards every emitted value of any type.
 */
package com.tutk.ditto.core.tkDevice

import kotlinx.coroutines.flow.FlowCollector

internal object IotcListenSink : FlowCollector<Any?> {
    override suspend fun emit(p1: Any?) {
    }
}
