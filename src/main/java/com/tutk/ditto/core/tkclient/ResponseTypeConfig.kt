/*
 * Config callback that sets the response content type first and then runs the wrapped callback,
 * which can still change it.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig
import kotlin.reflect.KType

internal class ResponseTypeConfig(
        private val contentType: KType?,
        private val setConfig: (AdditionalConfig) -> Unit,
) : (AdditionalConfig) -> Unit {
    override fun invoke(config: AdditionalConfig) {
        config.setResponseContentType(contentType)
        setConfig(config)
    }
}
