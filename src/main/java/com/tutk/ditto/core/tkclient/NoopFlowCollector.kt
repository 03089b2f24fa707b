/*
 * Flow collector that silently discards every value emitted to it.
 */
package com.tutk.ditto.core.tkclient

import kotlinx.coroutines.flow.FlowCollector

internal object NoopFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
