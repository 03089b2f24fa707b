/*
 * Flow body that sends one command request through the connector and emits the decoded reply as a
 * plain CommandResponse.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlinx.coroutines.flow.FlowCollector

internal class RequestFlowBlock(private val connector: Connector,
                                private val cmdRequest: CommandRequest,
                                private val setConfig: (AdditionalConfig) -> Unit)
    : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        // Generic response types cannot be resolved without the reified type arguments
        if (CommandResponse::class.typeParameters.isNotEmpty()) {
            throw NullPointerException()
        }
        // The caller's setConfig callback is passed through untouched, so the connector applies it
        // to this request's config.
        val response = connector.tkRequest(cmdRequest, CommandResponse::class, setConfig)
        collector.emit(response)
    }

}
