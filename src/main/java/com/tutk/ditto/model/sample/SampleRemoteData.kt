/*
 * Fetches sample data with Ktor, creating a fresh client from ServiceGenerator for each call and
 * closing it when the call's use block ends. Both methods take the host from
 * ServiceGenerator.httpConfigs, and the header and HTTP method from the request. getDoc returns
 * the executed HttpResponse as is, while getOTAInfo parses the body into OTAModelResponse and
 * recovers from a failed parse only for status 200.
 */
package com.tutk.ditto.model.sample

import com.tutk.ditto.api.http.ServiceGenerator
import com.tutk.ditto.api.http.request.BaseRequest
import com.tutk.ditto.api.http.request.GetOTAModelRequest
import com.tutk.ditto.api.http.response.OTAModelResponse
import com.tutk.ditto.fortest.TestOnly
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.path
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.core.use
import java.io.IOException
import kotlin.reflect.full.createInstance
import timber.log.Timber

@TestOnly
class SampleRemoteData : KtorDocDataSource.Remote {
    @Throws(IOException::class)
    override suspend fun getDoc(request: BaseRequest): HttpResponse =
        request.urlBuilder.path("http-client-multiplatform.html")
            .run {
                // The target URL is this website value joined with the request's segmentpath.
                val urlWebsite = ServiceGenerator.httpConfigs.URL_WEBSITE

                ServiceGenerator.newClient().use { client ->
                    val statement = client.prepareRequest {
                        url(urlWebsite + request.segmentpath)
                        // Headers are appended only when the request carries a non-null header
                        // collection.
                        request.header?.run { headers.appendAll(this) }
                        method = request.method
                    }
                    statement.execute()
                }
            }

    @Throws(IOException::class)
    override suspend fun getOTAInfo(request: GetOTAModelRequest): OTAModelResponse {
        val otaHost = ServiceGenerator.httpConfigs.OTA_SERVER_HOST
        return ServiceGenerator.newClient()
            .use { client ->
                try {
                    client
                        .prepareRequest {
                            // This overwrites the host on the request's own urlBuilder, so the
                            // request object keeps the OTA host after this call.
                            with(request.urlBuilder) {
                                host = otaHost
                            }
                            // The URL must be built after the host is set, or the request would go
                            // to the builder's previous host.
                            val url = request.urlBuilder.build()
                            url(url)
                            request.header?.run { headers.appendAll(this) }
                            method = request.method
                        }
                        .execute()
                        .call
                        .bodyNullable(typeInfo<OTAModelResponse>()) as OTAModelResponse
                } catch (e: NoTransformationFoundException) {
                    // A 200 response without a parsable body yields an empty response object
                    e.message
                        ?.substringAfter("status: ")
                        ?.startsWith("200")
                        .takeIf { it == true }
                        ?.run {
                            // For example, a message containing "status: 200 OK" becomes "200 OK"
                            // after substringAfter and yields an empty object, while "status: 404"
                            // makes the chain null and rethrows the exception.
                            Timber.tag("Http").w("Parsing with empty response")
                            // createInstance needs a constructor callable without arguments and
                            // throws IllegalArgumentException if OTAModelResponse has none.
                            OTAModelResponse::class.createInstance()
                        } ?: throw e
                }
            }
    }
}
