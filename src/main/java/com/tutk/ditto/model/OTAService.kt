/*
 * Fetches OTA model information from the configured OTA server and builds the matching check URL.
 * getOTAInfo opens a new client on each call, closes it through use, and decodes the body into
 * OTAModelResponse. getOTACheckURL only builds a string and sends no request. Both read
 * OTA_SERVER_HOST from ServiceGenerator.httpConfigs on every call, so a changed config takes
 * effect on the next call.
 */
package com.tutk.ditto.model

import android.net.Uri

import com.tutk.ditto.api.http.ServiceGenerator
import com.tutk.ditto.api.http.request.BaseRequest
import com.tutk.ditto.api.http.request.GetOTAModelRequest
import com.tutk.ditto.api.http.response.OTAModelResponse

import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.utils.io.core.use

import java.io.IOException

import kotlin.reflect.full.createInstance

import timber.log.Timber

@Deprecated("replaced with rotom-cloud")
object OTAService {
    @Throws(IOException::class)
    suspend fun getOTAInfo(
        companyName: String,
        deviceProductName: String,
        deviceModel: String
    ): OTAModelResponse {
        val request: BaseRequest =
            GetOTAModelRequest(companyName, deviceProductName, deviceModel)
        val otaServerHost = ServiceGenerator.httpConfigs.OTA_SERVER_HOST
        return ServiceGenerator.newClient().use { client ->
            request.urlBuilder.host = otaServerHost
            return@use try {
                val url = request.urlBuilder.build()
                val response = client.request(url) {
                    // header is nullable and is appended only when set.
                    if (request.header != null) {
                        headers.appendAll(request.header!!)
                    }
                    method = request.method
                }
                response.body<OTAModelResponse>()
            } catch (t: NoTransformationFoundException) {
                // a 200 response without a body still yields an empty model
                if (t.message?.substringAfter("status: ")?.startsWith("200") == true) {
                    Timber.tag("Http").w("Parsing with empty response")
                    OTAModelResponse::class.createInstance()
                } else {
                    // Any other missing transformation, such as a non-200 status, reaches the
                    // caller unchanged.
                    throw t
                }
            }
        }
    }
    public fun getOTACheckURL(
        companyName: String,
        deviceProductName: String,
        deviceModel: String
    ): String {
        // For example, "a", "b" and "c" give the https path ota/GET/i/a/b/c on the OTA host, with
        // each argument added as one path segment.
        return Uri.Builder().scheme("https")
            .authority(ServiceGenerator.httpConfigs.OTA_SERVER_HOST)
            .path(RETURN_VALUE_OF_CHECK_API)
            .appendPath(companyName)
            .appendPath(deviceProductName)
            .appendPath(deviceModel)
            .build().toString()
    }

    private const val RETURN_VALUE_OF_CHECK_API = "ota/GET/i";
}
