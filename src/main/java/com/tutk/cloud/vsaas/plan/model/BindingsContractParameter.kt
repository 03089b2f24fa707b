/*
 * Holds the Gson body for binding a list of device udids to one contract, sent under the keys
 * contract and devices.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

data class BindingsContractParameter(
    @SerializedName("contract")
    val contract: String = "",
    @SerializedName("devices")
    val devices: List<String> = listOf()
)
