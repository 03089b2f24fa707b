/*
 * Serializable body for a create-contract request; plan and data both default to empty strings.
 */
package com.tutk.hestia.api.http.requests

import kotlinx.serialization.Serializable

@Serializable
internal class CreateContractRequestBody(
    val plan: String = "",
    val data: String = ""
)
