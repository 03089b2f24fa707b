/*
 * Builds Retrofit service clients for the cloud services. The base URL comes either from
 * ServerConfiguration, looked up by service type, or from a domain the caller passes in. Every
 * client goes through getRetrofit, which creates a fresh OkHttpClient and Retrofit pair and adds
 * interceptors in a fixed order: header rewriting, optional logging, empty-body conversion, then
 * the caller-set interceptor. The debug flag and the custom interceptor are shared object state
 * read at build time, so setDebug and setCustomerInterceptor must run before creating the clients
 * they should affect. Helpers for bearer headers, JSON request bodies and client-credential
 * strings sit alongside.
 */
package com.tutk.cloud.http

import android.util.Base64
import com.tutk.cloud.vsaas.plan.PaymentAPIs
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.KotlinNullPointerException
import kotlin.text.Charsets
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

object RetrofitManager {

    /**
     * Read only while a client is being built; changing it leaves clients already created as they
     * were.
     */
    private var isDebug = false
    /**
     * 120000 ms is 120 seconds, used alike for the connect, read and write timeouts.
     */
    const val DEFAULT_TIMEOUT_MS = 120000L

    /**
     * When set, it is added last to every client built afterwards; null means no extra
     * interceptor.
     */
    private var customerInterceptor: Interceptor? = null

    /**
     * One shared instance, so the contains check in addEmptyBodyInterceptor compares against the
     * same object each time.
     */
    private val httpEmptyBodyInterceptor = EmptyBodyInterceptor()

    fun setDebug(isOpen: Boolean) {
        isDebug = isOpen
    }

    /**
     * The base URL is the DeviceManagement endpoint's host; the three getters below follow the
     * same pattern for their own service types.
     */
    fun <E> getDMClient(serviceClass: Class<E>): E {
        val endpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)
        return createEndPointClient(endpoint.host, serviceClass)
    }

    fun <E> getAMClient(serviceClass: Class<E>): E {
        val endpoint = ServerConfiguration.getServiceEndPoint(
            CloudServiceType.AuthenticationManagement
        )
        return createEndPointClient(endpoint.host, serviceClass)
    }

    fun <E> getAuthorizationAuthenticationClient(serviceClass: Class<E>): E {
        val endpoint = ServerConfiguration.getServiceEndPoint(
            CloudServiceType.AuthenticationAuthorization
        )
        return createEndPointClient(endpoint.host, serviceClass)
    }

    fun <E> getCertificationClient(serviceClass: Class<E>): E {
        val endpoint = ServerConfiguration.getServiceEndPoint(
            CloudServiceType.Certification
        )
        return createEndPointClient(endpoint.host, serviceClass)
    }

    /**
     * Unlike the getters above, this and getKpnsClient take the base URL from the caller rather
     * than from ServerConfiguration.
     */
    fun <E> getKotaClient(domain: String, serviceClass: Class<E>): E {
        return createEndPointClient(domain, serviceClass)
    }

    fun <E> getKpnsClient(domain: String, serviceClass: Class<E>): E {
        return createEndPointClient(domain, serviceClass)
    }

    /**
     * The caller's headers go to the header interceptor, which puts them on every payment request
     * this client sends.
     */
    fun getPayPromotionClient(header: Headers, domain: String): PaymentAPIs {
        return createEndPointClient(header, domain, PaymentAPIs::class.java)
    }

    /**
     * BODY level logs request and response lines, headers and bodies through Timber under one
     * fixed tag.
     */
    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Timber.tag("com.tutk.cloud").i(it) })
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        // Keep bearer tokens out of the log output
        interceptor.redactHeader("authorization")
        return interceptor
    }


    @JvmStatic
    fun <E> createEndPointClient(domain: String, serviceClass: Class<E>): E {
        // Passes an empty header set rather than null, so the header interceptor takes its
        // headers() branch.
        return getRetrofit(Headers.headersOf(), domain).create(serviceClass)
    }

    @JvmStatic
    fun <E> createEndPointClient(authHeader: Headers, baseUrl: String, serviceClass: Class<E>): E {
        return getRetrofit(authHeader, baseUrl).create(serviceClass)
    }

    private fun createOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
    }

    /**
     * A new OkHttpClient and Retrofit are made on every call. The nested calls run from the inside
     * out, adding the header, logging, empty-body and custom interceptors in that order. OkHttp
     * runs application interceptors in list order, so the logger sees the rewritten headers on the
     * way out and the already converted 204/205 response on the way back.
     */
    private fun getRetrofit(header: Headers, domain: String): Retrofit {
        val okhttpBuilder = createOkHttpClientBuilder()
        val builder = Retrofit.Builder()
            .baseUrl(domain)
            .client(okhttpBuilder.build())
        return addCustomerInterceptor(addEmptyBodyInterceptor(addLogInterceptor(addHeaderInterceptor(builder, okhttpBuilder, header), okhttpBuilder), okhttpBuilder), okhttpBuilder)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    /**
     * A bearer authorization header plus a JSON content type, for use as the header set passed to
     * createEndPointClient or getPayPromotionClient.
     */
    fun createHeader(token: String): Headers {
        return Headers.headersOf(
            "authorization",
            "Bearer $token",
            "content-type",
            "application/json"
        )
    }

    fun createRequestBody(body: String): RequestBody {
        return body.toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * With a non-empty secret, returns the Base64 of "clientId:clientSecret" with no line
     * wrapping; for example, id abc and secret xyz give YWJjOnh5eg==. With a null or empty secret
     * it returns the bare client id, or an empty string if that is null too. dmAuthorization and
     * aaAuthorization do the same for their endpoints.
     */
    fun vSaaSAuthorization(): String {
        val vSaaSEndpoint =
            ServerConfiguration.getServiceEndPoint(CloudServiceType.AuthenticationManagement)
        val s = "${vSaaSEndpoint.clientId}:${vSaaSEndpoint.clientSecret}"
        return if (vSaaSEndpoint.clientSecret?.isNotEmpty() == true) Base64.encodeToString(
                s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            ) else vSaaSEndpoint.clientId ?: ""
    }

    fun dmAuthorization(): String {
        val dmEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)
        val s = "${dmEndpoint.clientId}:${dmEndpoint.clientSecret}"
        return if (dmEndpoint.clientSecret?.isNotEmpty() == true) Base64.encodeToString(
                s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            ) else dmEndpoint.clientId ?: ""
    }

    fun aaAuthorization(): String {
        val aaEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.AuthenticationAuthorization)
        val s = "${aaEndpoint.clientId}:${aaEndpoint.clientSecret}"
        return if (aaEndpoint.clientSecret?.isNotEmpty() == true) Base64.encodeToString(
                s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            ) else aaEndpoint.clientId ?: ""
    }


    private fun addCustomerInterceptor(
        retrofitBuilder: Retrofit.Builder,
        builder: OkHttpClient.Builder
    ): Retrofit.Builder {
        // The later !! is needed because a mutable object property cannot be smart-cast after this
        // null check.
        if (customerInterceptor != null) {
            // getRetrofit always starts from a fresh builder, so this check matters only if a
            // builder is reused.
            if (!builder.interceptors().contains(customerInterceptor)) {
                builder.addInterceptor(customerInterceptor!!)
                retrofitBuilder.client(builder.build())
            }
        }
        return retrofitBuilder
    }

    fun setCustomerInterceptor(interceptor: Interceptor) {
        customerInterceptor = interceptor
    }

    private fun addEmptyBodyInterceptor(
        retrofitBuilder: Retrofit.Builder,
        builder: OkHttpClient.Builder
    ): Retrofit.Builder {
        if (!builder.interceptors().contains(httpEmptyBodyInterceptor)) {
            builder.addInterceptor(httpEmptyBodyInterceptor)
            retrofitBuilder.client(builder.build())
        }
        return retrofitBuilder
    }

    private fun addLogInterceptor(
        retrofitBuilder: Retrofit.Builder,
        builder: OkHttpClient.Builder
    ): Retrofit.Builder {
        // Unlike the other add steps, this one does not rebuild the client. The logger takes
        // effect only because addEmptyBodyInterceptor, called next, rebuilds it.
        if (isDebug) {
            if (!builder.interceptors().contains(getHttpLoggingInterceptor()))
                builder.addInterceptor(getHttpLoggingInterceptor())
        }
        return retrofitBuilder
    }

    /**
     * Slot 0 is treated as the header interceptor: an empty list gets one appended, otherwise
     * index 0 is overwritten whatever it held. getRetrofit passes a fresh builder, so it always
     * takes the append branch.
     */
    internal fun addHeaderInterceptor(
        retrofitBuilder: Retrofit.Builder,
        builder: OkHttpClient.Builder,
        header: Headers?
    ): Retrofit.Builder {
        if (builder.interceptors().isEmpty()) {
            builder.addInterceptor(newInterceptorWithHeader(header))
        } else {
            builder.interceptors()[0] = newInterceptorWithHeader(header)
        }
        retrofitBuilder.client(builder.build())
        return retrofitBuilder
    }

    private fun newInterceptorWithHeader(header: Headers?): Interceptor {
        return Interceptor {
            return@Interceptor try {
                val request = it.request()
                // A null header set leaves the request as it was. Otherwise headers() replaces
                // every header the request already has with the given set, keeping the method and
                // body.
                val builder = if (header == null) request.newBuilder()
                    .method(request.method, request.body) else request.newBuilder()
                    .method(request.method, request.body).headers(header)
                it.proceed(builder.build())
            } catch (e: KotlinNullPointerException) {
                // If a KotlinNullPointerException is thrown while rebuilding, the original request
                // is sent unchanged.
                it.proceed(it.request())
            }
        }
    }

    /**
     * Retrofit gives a null body for 204 and 205 without calling the converter. Rewriting the code
     * to 200 makes the Gson converter parse a body instead.
     */
    private class EmptyBodyInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Only successful (2xx) responses are considered, so error codes pass through
            // untouched.
            if (response.isSuccessful) {
                if (response.code == 204 || response.code == 205) {
                    // 204 is no content, 205 is reset content
                    // expect no content body since it does not have the ability to return content, making parsing impossible
                    if ((response.body?.contentLength() ?: -1L) > 0) {
                        // The response has a body. Set the return value to 200 and keep the body as is.
                        return response.newBuilder().code(200).build()
                    }
                    // Reached when the body is null, has length 0, or reports -1 for an unknown
                    // length. In that last case a chunked body is dropped in favour of an empty
                    // JSON object.
                    return response.newBuilder().code(200).body("{}".toResponseBody("application/json".toMediaType())).build()
                }
            }
            return response
        }
    }
}
