/*
 * Builds a create_binding mutation that links a device udid to a contract and sends it as an
 * OkHttp request body. The text is fixed at construction, and contentLength and writeTo both read
 * the same data string.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class CreateBindingRequestBody(udid: String, contract: String) : RequestBody() {
    val data = "mutation {create_binding(contract:\"$contract\",device:\"$udid\")}"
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
