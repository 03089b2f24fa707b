package com.tutk.hestia.main.ota.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps a JSON object onto this class, with the update details under its "productmodel" key.
 * Any key missing from the JSON keeps its default: an empty ProductmodelInfo or an empty string.
 */
class KotaInfo {
    @SerializedName("productmodel")
    val productmodel: ProductmodelInfo = ProductmodelInfo()

    class ProductmodelInfo {
        @SerializedName("description")
        val description: String = ""

        @SerializedName("summary")
        val summary: String = ""

        @SerializedName("android_version")
        val androidVersion: String = ""

        @SerializedName("ios_version")
        val iosVersion: String = ""

        @SerializedName("url")
        val url: String = ""

        @SerializedName("version")
        val version: String = ""

        // The file size and checksum are kept as raw strings, so any number parsing or checksum
        // check is left to the caller.
        @SerializedName("file_size")
        val fileSize: String = ""

        @SerializedName("file_checksum")
        val fileChecksum: String = ""
    }
}
