/*
 * Adds a Connector extension that turns a tunnelled command into a cold Flow, which emits one
 * response whose URL now points at loopback.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.protocol.AdditionalConfig
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlin.reflect.typeOf

// Sends the command, then rewrites the returned URL so it points at the local tunnel port.
internal inline fun <reified R : CommandResponse> Connector.tunnelRequest(
    cmdRequest: CommandRequest,
    crossinline extractedURL: (R) -> String,
    crossinline replacingURL: (String, R) -> Unit,
    noinline setConfig: AdditionalConfig.() -> Unit = {},
) = flow {
    // The full reified type, generic arguments included, is captured here and passed on as the
    // response content type.
    val contentType = typeOf<R>()
    emit(tkRequest(cmdRequest, R::class) {
        setResponseContentType(contentType)
        setConfig()
    })
}.map {
    URLBuilder().takeFrom(extractedURL(it)).apply {
        host = "127.0.0.1"
        // The URL's own port is passed to getLocalPort to pick the local tunnel port.
        port = info.getLocalPort(port)
    }.buildString().also { url ->
        replacingURL(url, it)
    }
    // The response itself is emitted; the rebuilt URL reaches callers only through replacingURL.
    it
}
