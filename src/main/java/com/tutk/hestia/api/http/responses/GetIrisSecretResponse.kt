/*
 * Models a JSON reply that nests a credential and udid under result.secretData; the defaults let
 * absent keys decode as empty strings.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class GetIrisSecretResponse(
    val result: Result = Result(),
) {

    /**
     * Uses the default Json instance, which leaves out fields still at their default values.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }

    @Serializable
    class Result(
        val secretData: SecretData = SecretData()
    )

    @Serializable
    class SecretData(
        val credential: String = "",
        val udid: String = ""
    )
}
