/*
 * Adapts a receiver-style JsonBuilder lambda into a plain function taking the builder.
 */
package com.tutk.hestia.main.deviceadding.model

import kotlinx.serialization.json.JsonBuilder

class JsonBuilderAction(private val jsonBuilder: JsonBuilder.() -> Unit) : (JsonBuilder) -> Unit {
    override fun invoke(p1: JsonBuilder) {
        jsonBuilder(p1)
    }
}
