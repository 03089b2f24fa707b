/*
 * Serializable request body carrying a single data string.
 */
package com.tutk.hestia.api.http.requests

import kotlinx.serialization.Serializable

@Serializable
class CreateCouponContractRequestBody(
        val data: String
)
