package com.tutk.cloud.model

import com.google.gson.annotations.SerializedName

/**
 * The ProductmodelInfo class represents the product information.
 * @param androidVersion The Android version of the product.
 * @param description The description of the product.
 * @param fileChecksum The checksum of the product file.
 * @param fileSize The size of the product file.
 * @param iosVersion The iOS version of the product.
 * @param summary The summary of the product.
 * @param url The URL of the product.
 * @param version The version of the product.
 */
data class ProductmodelInfo(
    @SerializedName("android_version")
    val androidVersion: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("file_checksum")
    val fileChecksum: String = "",
    @SerializedName("file_size")
    val fileSize: String = "",
    @SerializedName("ios_version")
    val iosVersion: String = "",
    @SerializedName("summary")
    val summary: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("version")
    val version: String = ""
)
