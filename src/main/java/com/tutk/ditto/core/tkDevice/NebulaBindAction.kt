/*
 * Collects the DeviceConnector's Nebula bind flow for the given config and copies each emitted
 * value into a shared Ref.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class NebulaBindAction(
    private val connector: DeviceConnector,
    private val additionalConfig: AdditionalConfig,
    private val result: Ref.ObjectRef<Any?>
) {
    /**
     * Suspends until the bind flow completes, after which the Ref holds the last emitted value or
     * keeps its earlier value if nothing was emitted.
     */
    suspend fun run() {
        connector.tkNebulaBind(additionalConfig)
            .onEach { result.element = it }
            .collect()
    }
}
