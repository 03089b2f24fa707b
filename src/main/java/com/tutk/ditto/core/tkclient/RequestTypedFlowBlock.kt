/*
 * Flow body that sends one command request and emits the reply decoded as the given response
 * class. For generic response classes, it also puts a content type into the request config.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlin.reflect.KClass
import kotlin.reflect.full.starProjectedType
import kotlinx.coroutines.flow.FlowCollector

internal class RequestTypedFlowBlock(private val cmdResponse: KClass<*>,
                                     private val connector: Connector,
                                     private val cmdRequest: CommandRequest,
                                     private val setConfig: (AdditionalConfig) -> Unit)
    : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        // For a class with no type parameters, the class alone describes the reply, so the
        // caller's config callback is used as is.
        if (cmdResponse.typeParameters.isEmpty()) {
            val response = connector.tkRequest(cmdRequest, cmdResponse, setConfig)
            collector.emit(response)
        } else {
            // Only the first type argument is read, even if the class declares more than one.
            val argument = cmdResponse.starProjectedType.arguments.first()
            val contentType = argument.type

            // Wrapping puts the content type in first and runs the caller's callback afterwards.
            val response = connector.tkRequest(cmdRequest, cmdResponse,
                    ResponseTypeConfig(contentType, setConfig))
            collector.emit(response)
        }
    }
}
