/*
 * Models a JSON reply holding a sessionId under result, which decodes to an empty string when the
 * key is absent.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class GetIrisSessionResponse(
    val result: Result = Result(),
) {

    override fun toString(): String {
        return Json.encodeToString(this)
    }

    @Serializable
    class Result(
        val sessionId: String = "",
    )
}
