/*
 * Defines the Gson model of a single contract from the get_contract_list query. Because every
 * property has a default, the class gets a no-arg constructor.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

/**
 * The serialized names match the filter in VSaaSPlanService.getContracts, which requests devices
 * with only udid and nickname. Dates and state are kept as raw strings.
 */
data class Contract(
    @SerializedName("account")
    val account: String = "",
    @SerializedName("created")
    val created: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("duration_type")
    val durationType: String = "",
    @SerializedName("expires")
    val expires: String = "",
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("pk")
    val pk: String = "",
    @SerializedName("plan")
    val plan: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("updated")
    val updated: String = "",
    @SerializedName("vendor")
    val vendor: String = "",
    @SerializedName("devices")
    val devices: MutableList<Device> = ArrayList(),
    @SerializedName("max_bound_device")
    val maxBoundDevice: Int = 0
)
