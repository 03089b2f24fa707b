/*
 * Collects the DeviceConnector's IOTC login flow for the given config and copies each emitted
 * value into a shared Ref.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class IotcLoginAction(
    private val connector: DeviceConnector,
    private val config: AdditionalConfig,
    private val result: Ref.ObjectRef<Any?>
) {
    /**
     * Suspends until the flow completes, after which the Ref holds the last emitted value or stays
     * unchanged if nothing was emitted.
     */
    suspend fun run() {
        connector.tkIotcLogin(config)
            .onEach { result.element = it }
            .collect()
    }
}
