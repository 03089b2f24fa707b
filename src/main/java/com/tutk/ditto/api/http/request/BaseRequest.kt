package com.tutk.ditto.api.http.request

import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

/**
 * An HTTP request: its method, headers and path; the caller sets the host on [urlBuilder].
 */
@Deprecated(message = "replaced with rotom-cloud")
abstract class BaseRequest {
    open val method: HttpMethod = HttpMethod.Get
    open val header: Headers? = null

    /** The path after the host, e.g. "ota/GET/i/company/product/model". */
    abstract val segmentpath: String

    /**
     * Built once, on first use, after construction, so prepareRequest sees the subclass's
     * properties.
     */
    val urlBuilder: URLBuilder by lazy { URLBuilder(protocol = URLProtocol.HTTPS).also { prepareRequest(it) } }

    val url: String get() = urlBuilder.buildString()

    open fun prepareRequest(builder: URLBuilder) {
        // Leading slashes are dropped and each '/' starts a segment; an empty path adds none, and
        // "a//b" gives an empty segment.
        if (segmentpath.isNotEmpty()) builder.appendPathSegments(segmentpath.trimStart('/').split('/'))
    }
}
