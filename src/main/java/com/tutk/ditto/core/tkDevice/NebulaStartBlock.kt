/*
 * Collects the tkNebulaStart flow for the config, so each emission reaches
 * onEachNebulaResult(result) before nebulaStartCollector, and suspends until the flow completes.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.onEach

private suspend fun DeviceConnector.nebulaStartBlock(
    additionalConfig: AdditionalConfig,
    result: Ref.ObjectRef<Any>,
) {
    tkNebulaStart(additionalConfig).onEach(onEachNebulaResult(result)).collect(nebulaStartCollector)
}
