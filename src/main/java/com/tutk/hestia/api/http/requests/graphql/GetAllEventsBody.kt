/*
 * Builds a get_event_list query as the request body, filtered by time range and paged by skip and
 * limit, and optionally narrowed to archived events and to one device. The query text is assembled
 * once in init and then reused by contentLength and writeTo.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetAllEventsBody(
    udid: String?,
    startTime: Long,
    endTime: Long,
    skipNumber: Int,
    limitEvents: Int,
    isArchive: Boolean
) : RequestBody() {
    private val data: String
    /**
     * Declared above init so it is initialised before init appends to it; changing it after
     * construction has no effect because data is already built.
     */
    var queryString: String =
        "start_time:\"$startTime\",end_time:\"$endTime\", skip:$skipNumber ,limit:$limitEvents"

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
        if (!udid.isNullOrEmpty())
            queryString += ",device:\"$udid\""
        // Example: udid "cam1", startTime 100, endTime 200, skip 0, limit 20 and isArchive true
        // put start_time:"100",end_time:"200", skip:0 ,limit:20,is_archieve:true,device:"cam1"
        // inside the parentheses.
        data = "query {get_event_list($queryString){pk,device,is_archieve,start_time_ts,event_type, event_id}}"
    }
}
