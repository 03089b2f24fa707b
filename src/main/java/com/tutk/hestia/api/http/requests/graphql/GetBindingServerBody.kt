/*
 * Wraps a get_binding_server query for one udid as a request body; the query text is built when
 * the object is created.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetBindingServerBody(val udid: String) : RequestBody() {
    private val data: String = "query {get_binding_server(udid:\"$udid\")}"
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(data.toByteArray())
    }

    override fun contentType(): MediaType? {
        return "application/json".toMediaType()
    }

    override fun contentLength(): Long {
        return data.length.toLong()
    }
}
