/*
 * Wraps the vendor list under the JSON key result; it stays empty when the key is absent.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.SerializedName

data class VendorResponse(
        @SerializedName("result")
        val result: List<VendorInfo> = listOf()
)
