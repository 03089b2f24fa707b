/*
 * Wraps a remove_binding mutation for one device udid as a request body; unlike create_binding it
 * names no contract. The text is built once at construction.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class RemoveBindingRequestBody (udid: String) : RequestBody() {
    val data = "mutation {remove_binding(device:\"$udid\")}"
    override fun contentType(): MediaType? {
        return "application/json".toMediaType()
    }

    override fun contentLength(): Long {
        return data.length.toLong()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(data.toByteArray())
    }
}
