package com.tutk.cloud.model

import com.google.gson.annotations.SerializedName

/**
 * The KotaResponse class represents the response from the Kota server.
 * @param productmodel The product information.
 */
data class KotaResponse(
    @SerializedName("productmodel")
    val productmodel: ProductmodelInfo = ProductmodelInfo()
)
