/*
 * Sets the response content type on the config, then runs the supplied setConfig, which can still
 * change it.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

import kotlin.reflect.KType

class RequestContentTypeAction(
    private val contentType: KType,
    private val setConfig: (AdditionalConfig) -> Unit
): (AdditionalConfig) -> Unit {
    override fun invoke(tkRequest: AdditionalConfig) {
        tkRequest.setResponseContentType(contentType)

        setConfig(tkRequest)
    }
}
