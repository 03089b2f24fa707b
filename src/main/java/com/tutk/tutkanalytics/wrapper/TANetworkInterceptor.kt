/*
 * An OkHttp interceptor that, when TutkAnalytics is enabled, tracks a NetworkRequest event before
 * each call and a NetworkResponse event after it. The request body is read as text only when
 * Content-Encoding is absent, identity or gzip. A failed call is tracked with status -1 and the
 * exception is rethrown. A completed call is tracked with its status code and an empty payload.
 */
package com.tutk.tutkanalytics.wrapper

import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.NetworkRequest
import com.tutk.tutkanalytics.event.types.NetworkResponse

import java.io.IOException

import kotlin.text.Charsets.UTF_8

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

internal class TANetworkInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!TutkAnalytics.isEnable()) {
            return chain.proceed(request)
        }

        val requestUrl = request.url.toString()
        // Requests whose URL contains this path go through with no events tracked.
        if (requestUrl.contains("ubdc/api/v1/events"))
            return chain.proceed(request)
        val requestBody = request.body
        val headers = request.headers
        var requestBodyText = ""
        if (requestBody != null && !bodyHasUnknownEncoding(headers)) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            // The charset falls back to UTF-8 when the content type is missing or names no
            // charset.
            val charset = requestBody.contentType()?.charset(UTF_8) ?: UTF_8
            requestBodyText = buffer.readString(charset)
        }

        TutkAnalytics.track(
            NetworkRequest(
                url = requestUrl,
                requestBodyText,
                headers.toString(),
                "android"
            )
        )

        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            // The failure payload is the request body text followed by the exception's string
            // form.
            TutkAnalytics.track(
                NetworkResponse(
                    url = requestUrl,
                    statusCode = "-1",
                    payload = "${requestBodyText}HTTP FAILED: $e"
                )
            )
            throw e
        }

        // The !! throws a NullPointerException if the response has no body.
        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        if (contentLength <= 0 && !bodyHasUnknownEncoding(response.headers)) {
            val source = responseBody.source()
            // The body is loaded into the source's buffer without being consumed, so the caller
            // can still read the full body.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            if ("gzip".equals(headers.get("Content-Encoding"), ignoreCase = true)) {
                val gzippedLength = buffer.size
                var gzippedResponseBody: GzipSource? = null
                try {
                    // Decompresses a clone, so the original buffered bytes remain unread.
                    gzippedResponseBody = GzipSource(buffer.clone())
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                } finally {
                    gzippedResponseBody?.close()
                }
            }

            val charset = responseBody.contentType()?.charset(UTF_8) ?: UTF_8

            if (contentLength != 0L) {
                buffer.clone().readString(charset)
            }
        }

        TutkAnalytics.track(
            NetworkResponse(
                url = response.request.url.toString(),
                payload = "",
                statusCode = response.code.toString()
            )
        )

        return response
    }

    /**
     * Returns true only when Content-Encoding is present and is neither identity nor gzip, for
     * example br.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding") ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }
}
