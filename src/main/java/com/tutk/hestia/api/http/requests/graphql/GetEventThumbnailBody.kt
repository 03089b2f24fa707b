/*
 * Builds an ask_media query in ASK_ICON mode from the device, timestamp and length in
 * GetEventThumbnailParameters, requesting code, ret and url. The timestamp goes in as a quoted
 * string and the length as a bare number; the parameters' binding server value is not put in the
 * query.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetEventThumbnailBody(parameters: GetEventThumbnailParameters): RequestBody() {
    private val data:String = "query {ask_media(device:\"${parameters.device}\",timestamp:\"${parameters.timestamp}\",length:${parameters.length},mode:ASK_ICON,role:android){code,ret,url}}"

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
