/*
 * Flow collector that discards each emitted Int and AliveState pair, so collecting with it only
 * drives the flow.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.attribute.AliveState
import kotlinx.coroutines.flow.FlowCollector

internal object IotcCheckAliveSink : FlowCollector<Pair<Int, AliveState>> {
    override suspend fun emit(p1: Pair<Int, AliveState>) {
    }
}
