/*
 * Builds an ask_media query in ASK_DOWNLOAD mode from GetPlayBackUrlParameters, offering krf, hls
 * and mp4 as media types and asking back code, ret and url. It differs from the thumbnail query
 * only in its mode and in the media_type list.
 */
package com.tutk.hestia.api.http.requests.graphql

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class GetPlaybackUrlBody(parameters: GetPlayBackUrlParameters): RequestBody() {
    private val data: String = "query {ask_media(device:\"${parameters.device}\",timestamp:\"${parameters.timestamp}\",length:${parameters.length},mode:ASK_DOWNLOAD,media_type:[krf,hls,mp4],role:android){code,ret,url}}"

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
