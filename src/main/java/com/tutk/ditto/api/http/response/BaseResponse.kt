package com.tutk.ditto.api.http.response

import kotlinx.serialization.Serializable

/**
 * The base of the decoded HTTP answers.
 */
@Serializable
@Deprecated(message = "replaced with rotom-cloud")
open class BaseResponse
