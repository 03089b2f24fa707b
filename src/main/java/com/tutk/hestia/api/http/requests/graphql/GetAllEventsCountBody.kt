/*
 * Builds a get_event_count query over the same filters as GetAllEventsBody, but without paging and
 * without a field selection. The filter string is finished in init before data is assigned, and
 * the body methods only read data.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetAllEventsCountBody(udid: String?, startTime: Long, endTime: Long, isArchive: Boolean) :
    RequestBody() {
    private val data: String
    private var queryString: String = "start_time:\"$startTime\",end_time:\"$endTime\""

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

    init {
        if (isArchive)
            queryString += ",is_archieve:true"
        // A null or empty udid leaves out the device filter, so the count covers all devices.
        if (udid != null && udid.isNotEmpty())
            queryString += ",device:\"$udid\""
        data = "query {get_event_count($queryString)}"
    }
}
