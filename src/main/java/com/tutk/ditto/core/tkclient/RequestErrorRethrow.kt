/*
 * Flow error handler that first lets the connector inspect the failure along with the request's
 * config, then rethrows the same error unchanged.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlinx.coroutines.flow.FlowCollector

internal class RequestErrorRethrow(
        private val connector: Connector,
        private val config: AdditionalConfig
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, e: Throwable) {
        connector.checkRequestError(e, config)
        throw e
    }
}
