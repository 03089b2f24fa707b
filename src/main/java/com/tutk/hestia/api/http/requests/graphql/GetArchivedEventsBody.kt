/*
 * Sends a fixed get_archieved_event_list query with no arguments, asking for each device along
 * with its events' start time, expiry and pk. Every instance produces identical text.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetArchivedEventsBody() : RequestBody() {
    private val data = "query {get_archieved_event_list {device,events{start_time,expires,pk}}}"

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
