/*
 * Builds short-lived Ktor HTTP clients that send BaseRequest objects and decode JSON replies.
 * setup must run before any call that reads httpConfigs. Each request makes a new client through
 * newClient and closes it with use when the block ends. runAMClient and runDMClient take only the
 * host from a configured server URL and pass it to runHttpRequest, which decodes the body into the
 * reified response type. The sample and raw DM calls join a base URL string with the segment path
 * and return the HttpResponse itself.
 */
package com.tutk.ditto.api.http

import com.tutk.ditto.api.http.request.BaseRequest
import com.tutk.ditto.api.http.response.BaseResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import kotlin.reflect.full.createInstance
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * http client Initialization.
 *
 */
@Deprecated(message = "replaced with rotom-cloud")
internal object ServiceGenerator {
    /**
     * Reading this before setup throws UninitializedPropertyAccessException, as does every default
     * argument or call that uses it.
     */
    lateinit var httpConfigs: HttpConfig
        private set

    fun setup(httpConfig: HttpConfig) {
        httpConfigs = httpConfig
    }

    @PublishedApi
    internal fun newClient(): HttpClient = HttpClient {
        install(ContentNegotiation) {
            json(kotlinxJson())
        }
    }

    @PublishedApi
    internal fun kotlinxJson(): Json = Json {
        // Lets replies carry fields that the response classes lack without failing decoding.
        ignoreUnknownKeys = true
    }

    /**
     * Create a HTTP request to the sampleUrl
     *
     * @param request HTTP request you want to request
     * @return HTTP response you expected
     */
    @PublishedApi
    internal suspend inline fun newSampleClient(
        request: BaseRequest,
        baseUrl: String = httpConfigs.URL_WEBSITE
    ): HttpResponse =
        newClient().use {
            // The base URL and segmentpath are joined by plain string concatenation, so any slash
            // between them must come from one of the two values.
            return@use it.request(baseUrl + request.segmentpath) {
                request.header?.let { it1 -> headers.appendAll(it1) }
                method = request.method
            }
        }

    suspend inline fun <reified R : BaseResponse> runHttpRequest(
        request: BaseRequest,
        baseHost: String
    ): R =
        newClient().use {
            // Changes only the host of the request's own builder and keeps its path and query; the
            // builder is mutated, so the request keeps this host after the call.
            with(request.urlBuilder) {
                host = baseHost
            }
            try {
                val url = request.urlBuilder.build()
                val httpResponse: HttpResponse = it.request {
                    url(url)
                    request.header?.let { it1 -> headers.appendAll(it1) }
                    method = request.method
                }
                return@use httpResponse.body<R>()
            } catch (e: NoTransformationFoundException) {
                // A 200 response without a body still yields an empty response object
                e.message?.substringAfter("status: ")?.let { s ->
                    if (s.startsWith("200")) {
                        // Only the text after "status: " is checked: "200 OK" passes, while "404
                        // Not Found" is rethrown, and a message without that marker is checked as
                        // a whole.
                        Timber.tag("Http").w("Parsing with empty response")
                        // createInstance throws unless R has a constructor that can be called
                        // without arguments.
                        return R::class.createInstance()
                    } else throw e
                } ?: throw e
            }
        }

    suspend inline fun <reified R : BaseResponse> runAMClient(
        request: BaseRequest,
    ): R =
        runHttpRequest(request, Url(httpConfigs.AM_SERVER_URL).host)

    suspend inline fun <reified R : BaseResponse> runDMClient(
        request: BaseRequest,
    ): R =
        runHttpRequest(request, Url(httpConfigs.DM_SERVER_URL).host)

    suspend fun runDMClientHttpResponse(
        request: BaseRequest,
    ): HttpResponse =
        newClient().use {
            // Unlike runDMClient, this uses the whole DM_SERVER_URL string, path included, as the
            // prefix.
            return@use it.request(httpConfigs.DM_SERVER_URL + request.segmentpath) {
                request.header?.let { it1 -> headers.appendAll(it1) }
                method = request.method
            }
        }
}
