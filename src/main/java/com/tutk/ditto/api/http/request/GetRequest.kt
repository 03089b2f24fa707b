package com.tutk.ditto.api.http.request

/**
 * A plain GET of a page under the configured website.
 */
@Deprecated(message = "replaced with rotom-cloud")
class GetRequest(override val segmentpath: String = "") : BaseRequest()
