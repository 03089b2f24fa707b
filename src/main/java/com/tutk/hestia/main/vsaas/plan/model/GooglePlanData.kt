/*
 * Holds a Google Play purchase record as a serializable data class whose fields default to empty,
 * zero or false, and decodes it from JSON through the companion.
 */
package com.tutk.hestia.main.vsaas.plan.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GooglePlanData (
    val orderId : String = "",
    val packageName : String = "",
    val productId : String = "",
    val purchaseTime : Long = 0,
    val purchaseState : Int = 0,
    val purchaseToken : String = "",
    val quantity : Int = 0,
    val acknowledged : Boolean = false
) {
    companion object {
        // Parses the purchase JSON; returns an all-default instance if parsing fails.
        fun toJson(data : String) : GooglePlanData {
            return try {
                // Default Json rejects unknown keys, so a payload with extra fields also returns
                // defaults.
                Json.decodeFromString<GooglePlanData>(data)
            } catch (e : Exception) {
                GooglePlanData()
            }
        }
    }
}
