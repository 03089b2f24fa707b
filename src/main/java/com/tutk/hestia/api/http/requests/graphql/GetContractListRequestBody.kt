/*
 * Turns a GetContractParameters into a get_contract_list query by appending its toString output
 * directly after the name. With the default flags that is the full field list; with every flag off
 * nothing is appended. Parameters changed after construction are not seen.
 */
package com.tutk.hestia.api.http.requests.graphql

import com.tutk.hestia.api.http.requests.GetContractParameters
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetContractListRequestBody(parameters: GetContractParameters): RequestBody() {
    private val data = "query {get_contract_list${parameters.toString()}}"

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
