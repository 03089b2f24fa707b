/*
 * Request body for creating a contract, pairing a plan with a data string, both nullable.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

data class CreateContractParameter(
    @SerializedName("plan")
    val plan: String? = null,
    @SerializedName("data")
    val data: String? = null
)
